// Stand-in for the IntelliJ Platform's com.intellij.util.indexing.ID: the id of a file-based index.
package com.intellij.util.indexing;

import java.util.concurrent.ConcurrentHashMap;

public class ID<K, V> {
  private static final ConcurrentHashMap<String, ID<?, ?>> ourIds = new ConcurrentHashMap<>();
  private final String name;

  protected ID(String name) { this.name = name; }

  @SuppressWarnings("unchecked")
  public static <K, V> ID<K, V> create(String name) { return (ID<K, V>)ourIds.computeIfAbsent(name, ID::new); }

  public String getName() { return name; }

  @Override public String toString() { return name; }
}
