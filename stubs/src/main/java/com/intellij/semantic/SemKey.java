// Stand-in for the IntelliJ Platform's com.intellij.semantic.SemKey: a named key of semantic elements.
package com.intellij.semantic;

public final class SemKey<T> {
  private final String debugName;

  private SemKey(String debugName) { this.debugName = debugName; }

  public static <T> SemKey<T> createKey(String debugName) { return new SemKey<>(debugName); }

  public <K extends T> SemKey<K> subKey(String debugName) { return new SemKey<>(debugName); }

  @Override
  public String toString() { return debugName; }
}
