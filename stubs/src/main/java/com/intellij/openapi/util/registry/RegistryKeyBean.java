// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.registry.RegistryKeyBean: registry keys declared by plugins.
package com.intellij.openapi.util.registry;

public final class RegistryKeyBean {
  /**
   * Empty here; the platform's adds the registry keys that plugins declare.
   */
  public static void addKeysFromPlugins() { }
}
