// Stand-in for the IntelliJ Platform's com.intellij.util.containers.CollectionFactory: only the members this project calls or overrides.
package com.intellij.util.containers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class CollectionFactory {
  /**
   * Strong values here; the platform's map holds values weakly.
   */
  public static <K, V> ConcurrentMap<K, V> createConcurrentWeakValueMap() { return new ConcurrentHashMap<>(); }

  public static <K, V> ConcurrentMap<K, V> createConcurrentWeakIdentityMap() { return new ConcurrentHashMap<>(); }

  public static <V> Map<String, V> createFilePathMap() { return new HashMap<>(); }
}
