// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.registry.Registry: the registry of settings.
package com.intellij.openapi.util.registry;

public class Registry {
  private static volatile boolean ourLoaded;

  public static void markAsLoaded() { ourLoaded = true; }
}
