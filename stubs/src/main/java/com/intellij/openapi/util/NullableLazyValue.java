// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.NullableLazyValue: a value computed once, possibly null.
package com.intellij.openapi.util;

public abstract class NullableLazyValue<T> {
  private boolean computed;
  private T value;

  protected abstract T compute();

  public synchronized T getValue() {
    if (!computed) { value = compute(); computed = true; }
    return value;
  }
}
