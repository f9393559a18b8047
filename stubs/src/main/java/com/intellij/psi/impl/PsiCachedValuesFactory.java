// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.PsiCachedValuesFactory: the cached values factory of a project.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.ParameterizedCachedValue;
import com.intellij.psi.util.ParameterizedCachedValueProvider;
import com.intellij.util.CachedValuesFactory;

public class PsiCachedValuesFactory implements CachedValuesFactory {
  public PsiCachedValuesFactory(Project project) { }

  /**
   * Returns null where the platform's factory builds a cached value from the provider.
   */
  @Override public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider, boolean trackValue) { return null; }

  @Override public <T, P> ParameterizedCachedValue<T, P> createParameterizedCachedValue(ParameterizedCachedValueProvider<T, P> provider, boolean trackValue) { return null; }
}
