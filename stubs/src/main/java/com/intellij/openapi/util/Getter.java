// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.Getter: a value supplier.
package com.intellij.openapi.util;

public interface Getter<T> {
  T get();
}
