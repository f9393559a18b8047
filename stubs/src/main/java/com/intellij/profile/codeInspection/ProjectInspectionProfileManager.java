// Stand-in for the IntelliJ Platform's com.intellij.profile.codeInspection.ProjectInspectionProfileManager: the project's inspection profile service.
package com.intellij.profile.codeInspection;

public class ProjectInspectionProfileManager extends InspectionProjectProfileManager {
}
