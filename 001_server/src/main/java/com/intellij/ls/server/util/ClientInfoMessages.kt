package com.intellij.ls.server.util

import com.jetbrains.lsp.implementation.LspClient
import com.jetbrains.lsp.protocol.LogMessageParams
import com.jetbrains.lsp.protocol.MessageType
import com.jetbrains.lsp.protocol.logMessageNotificationType
import java.nio.file.Path

/** Logs the OS, the Java runtime and the memory the server runs with to the client. */
fun LspClient.sendSystemInfoToClient() {
  val runtime = Runtime.getRuntime()
  // The heap is reported in whole megabytes by integer division; for example, 4294967296 bytes
  // shows as 4096 MB.
  val info = "System: ${System.getProperty("os.name")} ${System.getProperty("os.version")} (${System.getProperty("os.arch")}), " +
             "Java ${System.getProperty("java.version")} (${System.getProperty("java.vendor")}), " +
             "max heap ${runtime.maxMemory() / (1024 * 1024)} MB, ${runtime.availableProcessors()} CPUs"
  // This is sent as a log message rather than a shown message, so it appears in the client's log
  // without prompting the user.
  notify(logMessageNotificationType, LogMessageParams(MessageType.Info, info))
}

/** Logs the path of the server's log file to the client. */
fun LspClient.sendLogFilePathToClient(logFile: Path) {
  notify(logMessageNotificationType, LogMessageParams(MessageType.Info, "Log file: $logFile"))
}
