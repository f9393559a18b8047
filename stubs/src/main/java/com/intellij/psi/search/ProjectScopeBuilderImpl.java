// Stand-in for the IntelliJ Platform's com.intellij.psi.search.ProjectScopeBuilderImpl: only the members this project calls or overrides.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public class ProjectScopeBuilderImpl extends ProjectScopeBuilder {
  public ProjectScopeBuilderImpl(Project project) { }
}
