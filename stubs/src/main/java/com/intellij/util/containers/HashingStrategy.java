// Stand-in for the IntelliJ Platform's com.intellij.util.containers.HashingStrategy: how keys are hashed and compared.
package com.intellij.util.containers;

public interface HashingStrategy<T> {
  int hashCode(T object);
  boolean equals(T o1, T o2);

  static <T> HashingStrategy<T> canonical() {
    return new HashingStrategy<>() {
      @Override public int hashCode(T object) { return java.util.Objects.hashCode(object); }
      @Override public boolean equals(T o1, T o2) { return java.util.Objects.equals(o1, o2); }
    };
  }
}
