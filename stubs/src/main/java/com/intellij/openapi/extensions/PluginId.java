// Stand-in for the IntelliJ Platform's com.intellij.openapi.extensions.PluginId: the id of a plugin.
package com.intellij.openapi.extensions;

import java.util.concurrent.ConcurrentHashMap;

public final class PluginId {
  private static final ConcurrentHashMap<String, PluginId> ourIds = new ConcurrentHashMap<>();
  private final String idString;

  private PluginId(String idString) { this.idString = idString; }

  public static PluginId getId(String idString) { return ourIds.computeIfAbsent(idString, PluginId::new); }

  public String getIdString() { return idString; }

  @Override public String toString() { return idString; }
}
