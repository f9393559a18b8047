/*
 * Implements the IntelliJ Logger API on top of a JUL logger of the same category, so JUL levels
 * decide what gets logged. An accepted record may be printed to stdout in a timestamped layout and
 * forwarded to JUL for the file handlers. An ERROR with a throwable is also sent to the error
 * reporter. Throwables picked by shouldRethrow are thrown back to the caller instead.
 */
package com.intellij.ls.server.logging

import com.intellij.ls.server.diagnostic.DiogenReporter
import com.intellij.openapi.diagnostic.DefaultLogger
import com.intellij.openapi.diagnostic.IdeaLogRecordFormatter
import com.intellij.openapi.diagnostic.LogLevel
import com.intellij.openapi.diagnostic.Logger
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

@Suppress("UsagesOfObsoleteApi")
internal class ServerLogger(
  private val category: String,
  private val writeToStdOut: Boolean,
  private val writeToFile: Boolean,
  private val diogenReporter: DiogenReporter,
) : Logger() {
  /**
   * JUL loggers inherit levels, so the root default and the categories set in initServerLogger
   * also govern this logger.
   */
  private val delegate: java.util.logging.Logger = java.util.logging.Logger.getLogger(category)
  /**
   * Reference point for the elapsed milliseconds shown on each stdout line.
   */
  private val logCreation = System.currentTimeMillis()
  private val withDateTime = true

  private fun isLevelLoggable(level: LogLevel): Boolean {
    return delegate.isLoggable(level.level)
  }

  override fun isDebugEnabled(): Boolean {
    return isLevelLoggable(LogLevel.DEBUG)
  }

  override fun isTraceEnabled(): Boolean {
    return isLevelLoggable(LogLevel.TRACE)
  }

  override fun setLevel(level: LogLevel) {
    delegate.level = level.level
  }

  override fun trace(message: String?) {
    log(LogLevel.TRACE, message, null)
  }

  override fun trace(t: Throwable?) {
    log(LogLevel.TRACE, null, t)
  }

  override fun debug(message: String?, t: Throwable?) {
    log(LogLevel.DEBUG, message, t)
  }

  override fun info(message: String?, t: Throwable?) {
    log(LogLevel.INFO, message, t)
  }

  override fun warn(message: String?, t: Throwable?) {
    log(LogLevel.WARNING, message, t)
  }

  override fun error(message: String?, t: Throwable?, vararg details: String?) {
    log(LogLevel.ERROR, message, t, details)
  }

  /**
   * The level check comes first so that disabled levels cost almost nothing; the lazy text is
   * built only when stdout output is on.
   */
  private fun log(level: LogLevel, message: String?, throwable: Throwable?, details: Array<out String?> = emptyArray()) {
    if (!isLevelLoggable(level)) return
    val formatted by lazy(LazyThreadSafetyMode.NONE) { formatRecord(this, level, message, throwable, details) }

    if (writeToStdOut) {
      println(formatted)
    }

    // File output goes through the JUL handlers, so this path passes on only the raw message and
    // throwable, without the stdout layout.
    if (writeToFile) {
      if (throwable != null) {
        delegate.log(level.level, message, throwable)
      }
      else {
        delegate.log(level.level, message)
      }
    }

    // Reporting and rethrowing exclude each other: an ERROR with a throwable is submitted only
    // when it will not be rethrown, and a rethrown throwable of any level escapes after output has
    // been written.
    if (level == LogLevel.ERROR && throwable != null && !shouldRethrow(throwable)) {
      diogenReporter.submit(throwable)
    }

    if (throwable != null && shouldRethrow(throwable)) {
      throw throwable
    }
  }

  private fun formatRecord(
    logger: ServerLogger,
    level: LogLevel,
    message: String?,
    e: Throwable?,
    details: Array<out String?>,
  ): String {
    val builder = StringBuilder()
    val currentTimeMillis = System.currentTimeMillis()
    if (logger.withDateTime) {
      val time = LocalDateTime.ofInstant(Instant.ofEpochMilli(currentTimeMillis), ZoneId.systemDefault())
      builder.append(time.year)
      builder.append('-')
      builder.append(time.monthValue.toString().padStart(2, '0'))
      builder.append('-')
      builder.append(time.dayOfMonth.toString().padStart(2, '0'))
      builder.append(' ')
      builder.append(time.hour.toString().padStart(2, '0'))
      builder.append(':')
      builder.append(time.minute.toString().padStart(2, '0'))
      builder.append(':')
      builder.append(time.second.toString().padStart(2, '0'))
      builder.append(',')
      // Milliseconds are padded to three digits, so 5 becomes "005".
      builder.append((currentTimeMillis % 1000).toString().padStart(3, '0'))
      builder.append(' ')

    }
    builder.append('[')
    // Time elapsed since the logger was created, right-aligned to 7 characters: 1234 ms becomes "[
    // 1234] ".
    builder.append((currentTimeMillis - logger.logCreation).toString().padStart(7))
    builder.append("] ")
    val levelName = level.levelName
    // Right-aligned to 6 characters, so a four-letter level name gets two leading spaces.
    builder.append(levelName.padStart(6))
    builder.append(" - ")
    builder.append(IdeaLogRecordFormatter.smartAbbreviate(logger.category))
    builder.append(" - ")
    builder.append(message)

    if (e != null) {
      builder.appendLine()
      builder.append(e.message).appendLine()
      builder.append(e.stackTraceToString())

      try {
        val attachments = DefaultLogger.attachmentsToString(e).takeIf { it.isNotEmpty() }
        if (attachments != null) {
          builder.appendLine().append(attachments)
        }
      }
      catch (_: Throwable) {
        // attachments are optional, failures while collecting them are ignored
      }
    }
    // Details follow a space after the message, or after the stack trace and attachments when a
    // throwable is present.
    if (details.isNotEmpty()) {
      builder.append(" ").append(details.joinToString(", "))
    }
    return builder.toString()
  }
}
