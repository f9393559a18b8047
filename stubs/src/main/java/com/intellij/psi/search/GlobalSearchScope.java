// Stand-in for the IntelliJ Platform's com.intellij.psi.search.GlobalSearchScope: a set of files to search.
package com.intellij.psi.search;

public abstract class GlobalSearchScope extends SearchScope {
  public static final GlobalSearchScope EMPTY_SCOPE = new GlobalSearchScope() { };

  public static GlobalSearchScope projectScope(com.intellij.openapi.project.Project project) { return ProjectScopeBuilder.getInstance(project).buildProjectScope(); }

  public static GlobalSearchScope allScope(com.intellij.openapi.project.Project project) { return ProjectScopeBuilder.getInstance(project).buildAllScope(); }
}
