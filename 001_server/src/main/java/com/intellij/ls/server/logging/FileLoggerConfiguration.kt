/*
 * Wraps the log directory and derives the server log file path inside it.
 */
package com.intellij.ls.server.logging

import java.nio.file.Path

@JvmInline
value class FileLoggerConfiguration(val logDirPath: Path) {
  val loggerFilePath: Path
    get() = logDirPath.resolve(LS_LOG_PATH)

  companion object {
    private const val LS_LOG_PATH = "intellij-server.log"
  }
}
