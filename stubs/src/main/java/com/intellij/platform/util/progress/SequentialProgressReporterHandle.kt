// Stand-in for the IntelliJ Platform's com.intellij.platform.util.progress.SequentialProgressReporterHandle: a sequential reporter of the current step, closed when done.
package com.intellij.platform.util.progress

class SequentialProgressReporterHandle(val reporter: SequentialProgressReporter) : AutoCloseable {
  override fun close() = Unit
}
