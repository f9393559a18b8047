// Stand-in for the IntelliJ Platform's com.intellij.profile.codeInspection.InspectionProjectProfileManager: hands on to the project's service.
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.openapi.project.Project;

public abstract class InspectionProjectProfileManager {
  public static InspectionProjectProfileManager getInstance(Project project) { return project.getService(InspectionProjectProfileManager.class); }

  /**
   * Not the project's profile: new each call.
   */
  public InspectionProfileImpl getCurrentProfile() { return new InspectionProfileImpl(); }
}
