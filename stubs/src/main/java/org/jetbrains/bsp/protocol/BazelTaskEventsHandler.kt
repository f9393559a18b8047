// Stand-in for the Bazel plug-in's org.jetbrains.bsp.protocol.BazelTaskEventsHandler: receives the events of Bazel tasks.
package org.jetbrains.bsp.protocol

interface BazelTaskEventsHandler {
  fun onBuildTaskStart(params: TaskStartParams)
  fun onBuildTaskFinish(params: TaskFinishParams)
  fun onBuildLogMessage(params: LogMessageParams)
  fun onBuildPublishDiagnostics(params: PublishDiagnosticsParams)
  fun onPublishCoverageReport(report: CoverageReport)
  fun onCachedTestLog(testLog: CachedTestLog)
}
