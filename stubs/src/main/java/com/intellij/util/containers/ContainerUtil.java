// Stand-in for the IntelliJ Platform's com.intellij.util.containers.ContainerUtil: only the members this project calls or overrides.
package com.intellij.util.containers;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class ContainerUtil {
  public static <K, V> ConcurrentMap<K, V> createConcurrentWeakMap() { return new ConcurrentHashMap<>(); }
}
