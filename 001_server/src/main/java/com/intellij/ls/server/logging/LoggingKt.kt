/*
 * Configures JUL levels, can send standard logging to a file, and installs a factory so IntelliJ
 * loggers obtained afterwards are ServerLogger instances that share the same stdout, file and
 * error-reporting settings.
 */
@file:JvmName("LoggingKt")

package com.intellij.ls.server.logging

import com.intellij.ls.server.diagnostic.DiogenReporter
import com.intellij.openapi.diagnostic.JulLogger
import com.intellij.openapi.diagnostic.LogLevel
import java.util.logging.Logger

// keeps strong references to the configured JUL loggers
private val loggers = mutableListOf<Logger>()

fun initServerLogger(
  writeToStdout: Boolean,
  defaultLogLevel : LogLevel,
  fileLoggerConfiguration: FileLoggerConfiguration?,
  logCategories: Map<String, LogLevel> = emptyMap(),
  diogenReporter: DiogenReporter = DiogenReporter.Disabled,
): Unit {
  // Existing handlers are replaced and output goes to the log file only when a file configuration
  // is given; otherwise the current JUL handlers stay.
  if (fileLoggerConfiguration != null) {
    JulLogger.clearHandlers()
    JulLogger.configureStandardLoggers(
      LogLevel.OFF,
      /* logToStandardOutput = */ false,
      /* logFile = */ fileLoggerConfiguration.loggerFilePath,
      /* withJulForwarding = */ true,
      /* isCI = */ false,
      /*traceContextEntries=*/ null,
    )
  }
  // Runs after the file setup, so the requested default is the root level in effect, whatever that
  // setup left.
  Logger.getLogger("").setLevel(defaultLogLevel.level)
  // Each category is set under its plain name and a "#"-prefixed name, so "com.foo" at DEBUG sets
  // both "com.foo" and "#com.foo".
  logCategories.forEach { (category, level) ->
    // JUL logger for slf4j bindings and other JUL loggers
    Logger.getLogger(category).setLevel(level.level)
    loggers.add(Logger.getLogger(category))

    // intellij logger with #LoggerName
    Logger.getLogger("#$category").setLevel(level.level)
    loggers.add(Logger.getLogger("#$category"))
  }

  com.intellij.openapi.diagnostic.Logger.setFactory { c ->
    createLogger(writeToStdout, fileLoggerConfiguration, diogenReporter, c)
  }
}


private fun createLogger(writeToStdout: Boolean, fileLoggerConfiguration: FileLoggerConfiguration?, diogenReporter: DiogenReporter, category: String) =
  ServerLogger(category = category, writeToStdOut = writeToStdout, writeToFile = fileLoggerConfiguration != null, diogenReporter = diogenReporter)
