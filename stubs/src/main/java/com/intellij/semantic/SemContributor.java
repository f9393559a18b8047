// Stand-in for the IntelliJ Platform's com.intellij.semantic.SemContributor: registers semantic element providers.
package com.intellij.semantic;

import com.intellij.openapi.project.Project;

public abstract class SemContributor {
  public abstract void registerSemProviders(SemRegistrar registrar, Project project);

  protected boolean isAvailable(Project project) { return true; }
}
