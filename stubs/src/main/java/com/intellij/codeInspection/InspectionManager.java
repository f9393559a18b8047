// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.InspectionManager: the project's inspection manager.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public abstract class InspectionManager {
  public static InspectionManager getInstance(Project project) { return project.getService(InspectionManager.class); }
}
