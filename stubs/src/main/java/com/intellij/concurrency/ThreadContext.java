// Stand-in for the IntelliJ Platform's com.intellij.concurrency.ThreadContext: captures the thread context for work that runs later.
package com.intellij.concurrency;

import java.util.concurrent.Callable;
import kotlin.jvm.functions.Function0;

public final class ThreadContext {
  /**
   * Returns the callable unwrapped; the platform wraps it to restore the caller's context.
   */
  public static <T> Callable<T> captureThreadContext(Callable<T> callable) { return callable; }

  public static <T> Function0<T> captureThreadContext(Function0<T> function) { return function; }
}
