// Stand-in for the IntelliJ Platform's com.intellij.util.CachedValuesFactory: makes cached values.
package com.intellij.util;

import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.ParameterizedCachedValue;
import com.intellij.psi.util.ParameterizedCachedValueProvider;

public interface CachedValuesFactory {
  <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider, boolean trackValue);
  <T, P> ParameterizedCachedValue<T, P> createParameterizedCachedValue(ParameterizedCachedValueProvider<T, P> provider, boolean trackValue);
}
