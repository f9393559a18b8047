// Stand-in for the IntelliJ Platform's com.intellij.semantic.SemKey: a named key of semantic elements, with super keys.
package com.intellij.semantic;

public final class SemKey<T> {
  private final String debugName;
  private final SemKey<?>[] supers;

  private SemKey(String debugName, SemKey<?>... supers) {
    this.debugName = debugName;
    this.supers = supers;
  }

  public static <T> SemKey<T> createKey(String debugName, SemKey<? super T>... supers) { return new SemKey<>(debugName, supers); }

  public <K extends T> SemKey<K> subKey(String debugName, SemKey<? super K>... otherSupers) {
    SemKey<?>[] all = java.util.Arrays.copyOf(otherSupers, otherSupers.length + 1, SemKey[].class);
    all[otherSupers.length] = this;
    return new SemKey<>(debugName, all);
  }

  public boolean isKindOf(SemKey<?> key) {
    if (key == this) return true;
    for (SemKey<?> parent : supers) if (parent.isKindOf(key)) return true;
    return false;
  }

  @Override
  public String toString() { return debugName; }
}
