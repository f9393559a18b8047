// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.file.impl.ResolveScopeManagerImpl: only the members this project calls or overrides.
package com.intellij.psi.impl.file.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.ResolveScopeManager;

public class ResolveScopeManagerImpl extends ResolveScopeManager {
  public ResolveScopeManagerImpl(Project project) { }
}
