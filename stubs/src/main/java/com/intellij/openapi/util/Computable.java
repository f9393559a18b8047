// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.Computable: a value supplier.
package com.intellij.openapi.util;

public interface Computable<T> {
  T compute();
}
