// Stand-in for the IntelliJ Platform's com.intellij.util.containers.ConcurrentFactoryMap: a concurrent map that makes missing values.
package com.intellij.util.containers;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Function;

public final class ConcurrentFactoryMap {
  public static <K, V> ConcurrentMap<K, V> createMap(Function<? super K, ? extends V> computeValue) {
    return new ConcurrentHashMap<>() {
      @Override @SuppressWarnings("unchecked")
      public V get(Object key) { return computeIfAbsent((K)key, computeValue); }
    };
  }
}
