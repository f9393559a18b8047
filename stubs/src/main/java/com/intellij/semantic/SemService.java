// Stand-in for the IntelliJ Platform's com.intellij.semantic.SemService: the project's semantic elements.
package com.intellij.semantic;

import com.intellij.openapi.project.Project;

public abstract class SemService {
  public static SemService getSemService(Project project) { return project.getService(SemService.class); }
}
