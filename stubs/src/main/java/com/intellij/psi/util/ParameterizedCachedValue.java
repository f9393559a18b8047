// Stand-in for the IntelliJ Platform's com.intellij.psi.util.ParameterizedCachedValue: only the members this project calls or overrides.
package com.intellij.psi.util;


public interface ParameterizedCachedValue<T, P> {
  default T getValue(P param) { return null; }
  default ParameterizedCachedValueProvider<T, P> getValueProvider() { return null; }
  default boolean hasUpToDateValue() { return false; }
}
