// Stand-in for the IntelliJ Platform's com.intellij.util.ThrowableRunnable: a runnable that may throw.
package com.intellij.util;

public interface ThrowableRunnable<T extends Throwable> {
  void run() throws T;
}
