// Stand-in for the IntelliJ Platform's com.intellij.util.io.InMemoryEnumerator: numbers values in memory.
package com.intellij.util.io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemoryEnumerator<T> {
  private final Map<T, Integer> ids = new HashMap<>();
  private final List<T> values = new ArrayList<>();

  public synchronized int enumerate(T value) {
    return ids.computeIfAbsent(value, v -> { values.add(v); return values.size(); });
  }

  public synchronized T valueOf(int id) { return id <= 0 || id > values.size() ? null : values.get(id - 1); }
}
