// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.ex.InspectionProfileImpl: an inspection profile.
package com.intellij.codeInspection.ex;

import com.intellij.openapi.project.Project;
import java.util.List;

public class InspectionProfileImpl {
  public List<Tools> getAllEnabledInspectionTools(Project project) { return List.of(); }
}
