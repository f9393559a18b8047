// Stand-in for the IntelliJ Platform's com.intellij.util.CachedValuesManagerImpl: the cached values manager over a factory.
package com.intellij.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.util.CachedValuesManager;

public class CachedValuesManagerImpl extends CachedValuesManager {
  public CachedValuesManagerImpl(Project project, CachedValuesFactory factory) { }
}
