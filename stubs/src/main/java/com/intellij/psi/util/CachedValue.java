// Stand-in for the IntelliJ Platform's com.intellij.psi.util.CachedValue: only the members this project calls or overrides.
package com.intellij.psi.util;

import com.intellij.openapi.util.Getter;

public interface CachedValue<T> {
  default T getValue() { return null; }
  default CachedValueProvider<T> getValueProvider() { return null; }
  default boolean hasUpToDateValue() { return false; }
  default Getter<T> getUpToDateOrNull() { return null; }
}
