// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.ex.InspectionProfileImpl: an inspection profile.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import java.util.List;

public class InspectionProfileImpl {
  /** The local inspections the loaded plug-in descriptors register, all enabled. */
  public List<Tools> getAllEnabledInspectionTools(Project project) {
    List<InspectionProfileEntry> tools = ExtensionPointName.<InspectionProfileEntry>create("com.intellij.localInspection").getExtensionList();
    return tools.stream().<Tools>map(tool -> () -> new InspectionToolWrapper<InspectionProfileEntry>() {
      @Override public InspectionProfileEntry getTool() { return tool; }
    }).toList();
  }
}
