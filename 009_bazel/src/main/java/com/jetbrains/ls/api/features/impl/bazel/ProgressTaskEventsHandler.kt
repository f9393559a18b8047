/*
 * Forwards Bazel build log messages to the project's import progress tracker and ignores every
 * other task event, since each of those handlers returns Unit.
 */
package com.jetbrains.ls.api.features.impl.bazel

import org.jetbrains.bsp.protocol.BazelTaskEventsHandler
import org.jetbrains.bsp.protocol.CachedTestLog
import org.jetbrains.bsp.protocol.CoverageReport
import org.jetbrains.bsp.protocol.LogMessageParams
import org.jetbrains.bsp.protocol.PublishDiagnosticsParams
import org.jetbrains.bsp.protocol.TaskFinishParams
import org.jetbrains.bsp.protocol.TaskStartParams

class ProgressTaskEventsHandler(private val progressService: ImportProgressTracker) : BazelTaskEventsHandler {
  override fun onBuildTaskStart(params: TaskStartParams) = Unit

  override fun onBuildTaskFinish(params: TaskFinishParams) = Unit

  /**
   * Only trailing line breaks are trimmed: "done\r\n" is written as "done", while leading
   * whitespace and inner newlines are kept.
   */
  override fun onBuildLogMessage(params: LogMessageParams) = progressService.writeStdOutput(params.message.trimEnd('\n', '\r'))

  override fun onBuildPublishDiagnostics(params: PublishDiagnosticsParams) = Unit

  override fun onPublishCoverageReport(report: CoverageReport) = Unit

  override fun onCachedTestLog(testLog: CachedTestLog) = Unit
}
