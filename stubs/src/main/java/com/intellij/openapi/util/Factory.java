// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.Factory: makes a value.
package com.intellij.openapi.util;

public interface Factory<T> {
  T create();
}
