// Stand-in for the IntelliJ Platform's com.intellij.util.containers.MultiMap: a map from keys to collections of values.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiMap<K, V> {
  private final Map<K, List<V>> map = new LinkedHashMap<>();

  public void putValue(K key, V value) { map.computeIfAbsent(key, k -> new ArrayList<>()).add(value); }

  public Collection<V> get(K key) { return map.getOrDefault(key, List.of()); }

  public Collection<V> values() {
    List<V> result = new ArrayList<>();
    map.values().forEach(result::addAll);
    return result;
  }

  public boolean isEmpty() { return map.isEmpty(); }
}
