// Stand-in for the IntelliJ Platform's com.intellij.util.containers.ContainerUtil: only the members this project calls or overrides.
package com.intellij.util.containers;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class ContainerUtil {
  /**
   * A plain ConcurrentHashMap here, so keys are held strongly and never dropped, unlike the
   * platform's map with weakly held keys.
   */
  public static <K, V> ConcurrentMap<K, V> createConcurrentWeakMap() { return new ConcurrentHashMap<>(); }

  public static <T, V> java.util.List<V> map(java.util.Collection<? extends T> items, java.util.function.Function<? super T, ? extends V> mapping) {
    return items.stream().<V>map(mapping).collect(java.util.stream.Collectors.toList());
  }

  public static <T, V> java.util.List<V> map(T[] items, java.util.function.Function<? super T, ? extends V> mapping) {
    return map(java.util.Arrays.asList(items), mapping);
  }

  public static <T, V> java.util.List<V> mapNotNull(java.util.Collection<? extends T> items, java.util.function.Function<? super T, ? extends V> mapping) {
    return items.stream().<V>map(mapping).filter(java.util.Objects::nonNull).collect(java.util.stream.Collectors.toList());
  }

  public static <T> java.util.List<T> filter(T[] items, com.intellij.openapi.util.Condition<? super T> condition) {
    return java.util.Arrays.stream(items).filter(condition::value).collect(java.util.stream.Collectors.toList());
  }

  public static <T> void addIfNotNull(java.util.Collection<? super T> result, T element) {
    if (element != null) result.add(element);
  }
}
