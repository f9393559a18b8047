// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.ThrowableComputable: a value supplier that may throw.
package com.intellij.openapi.util;

public interface ThrowableComputable<T, E extends Throwable> {
  T compute() throws E;
}
