// Stand-in for the IntelliJ Platform's com.intellij.openapi.diagnostic.JulLogger: sets up the java.util.logging handlers.
package com.intellij.openapi.diagnostic;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.SimpleFormatter;

public final class JulLogger {
  private JulLogger() { }

  /** Removes the root logger's handlers. */
  public static void clearHandlers() {
    java.util.logging.Logger root = java.util.logging.Logger.getLogger("");
    for (Handler handler : root.getHandlers()) root.removeHandler(handler);
  }

  /** Sends the root logger's records to [logFile] (appending) at [level]; the other settings are not used here. */
  public static void configureStandardLoggers(LogLevel level, boolean logToStandardOutput, Path logFile, boolean withJulForwarding,
                                              boolean isCI, List<?> traceContextEntries) {
    if (logFile == null) return;
    try {
      Files.createDirectories(logFile.toAbsolutePath().getParent());
      FileHandler handler = new FileHandler(logFile.toString(), true);
      handler.setFormatter(new SimpleFormatter());
      java.util.logging.Logger.getLogger("").addHandler(handler);
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
