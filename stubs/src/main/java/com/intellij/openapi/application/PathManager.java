// Stand-in for the IntelliJ Platform's com.intellij.openapi.application.PathManager: the directories of the application.
package com.intellij.openapi.application;

import java.nio.file.Path;

public final class PathManager {
  /**
   * Temp-folder fallback here; the platform finds its install.
   */
  private static Path home() { return Path.of(System.getProperty("idea.home.path", System.getProperty("java.io.tmpdir") + "/analyzer")); }

  public static Path getHomeDir() { return home(); }

  public static Path getConfigDir() { return Path.of(System.getProperty("idea.config.path", home().resolve("config").toString())); }

  public static Path getLibDir() { return home().resolve("lib"); }

  public static Path getPluginsDir() { return Path.of(System.getProperty("idea.plugins.path", home().resolve("plugins").toString())); }
}
