// Stand-in for the IntelliJ Platform's com.intellij.psi.search.ProjectScopeBuilder: only the members this project calls or overrides.
package com.intellij.psi.search;

public abstract class ProjectScopeBuilder {
}
