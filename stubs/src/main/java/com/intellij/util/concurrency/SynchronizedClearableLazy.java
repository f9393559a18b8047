// Stand-in for the IntelliJ Platform's com.intellij.util.concurrency.SynchronizedClearableLazy: a lazy value that can be dropped and computed again.
package com.intellij.util.concurrency;

import java.util.function.Supplier;

public final class SynchronizedClearableLazy<T> implements Supplier<T> {
  private final Supplier<? extends T> initializer;
  private T value;
  private boolean computed;

  public SynchronizedClearableLazy(Supplier<? extends T> initializer) { this.initializer = initializer; }

  @Override
  public synchronized T get() {
    if (!computed) {
      value = initializer.get();
      computed = true;
    }
    return value;
  }

  public synchronized void drop() {
    computed = false;
    value = null;
  }
}
