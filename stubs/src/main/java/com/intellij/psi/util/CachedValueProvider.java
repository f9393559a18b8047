// Stand-in for the IntelliJ Platform's com.intellij.psi.util.CachedValueProvider: only the members this project calls or overrides.
package com.intellij.psi.util;

public interface CachedValueProvider<T> {
  Result<T> compute();

  /** A computed value with the dependencies that invalidate it. */
  final class Result<T> {
    private final T value;

    /**
     * Drops the dependencies here.
     */
    public Result(T value, Object... dependencies) { this.value = value; }

    public static <T> Result<T> create(T value, Object... dependencies) { return new Result<>(value, dependencies); }

    public T getValue() { return value; }
  }
}
