// Stand-in for the IntelliJ Platform's com.intellij.openapi.diagnostic.LogLevel: log levels and their java.util.logging levels.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public enum LogLevel {
  OFF("OFF", Level.OFF), ERROR("SEVERE", Level.SEVERE), WARNING("WARN", Level.WARNING), INFO("INFO", Level.INFO),
  DEBUG("FINE", Level.FINE), TRACE("FINER", Level.FINER), ALL("ALL", Level.ALL);

  private final String levelName;
  private final Level level;

  LogLevel(String levelName, Level level) {
    this.levelName = levelName;
    this.level = level;
  }

  public String getLevelName() { return levelName; }

  public Level getLevel() { return level; }
}
