// Stand-in for the IntelliJ Platform's com.intellij.psi.search.ProjectScopeBuilder: only the members this project calls or overrides.
package com.intellij.psi.search;

public abstract class ProjectScopeBuilder {
  public static ProjectScopeBuilder getInstance(com.intellij.openapi.project.Project project) { return project.getService(ProjectScopeBuilder.class); }

  /**
   * Empty here, unlike the platform.
   */
  public GlobalSearchScope buildProjectScope() { return GlobalSearchScope.EMPTY_SCOPE; }

  public GlobalSearchScope buildAllScope() { return GlobalSearchScope.EMPTY_SCOPE; }
}
