// Stand-in for the Bazel plug-in's org.jetbrains.bazel.server.sync.RawProgressReporterProvider: gives a progress reporter to server work.
package org.jetbrains.bazel.server.sync

import com.intellij.platform.util.progress.RawProgressReporter

interface RawProgressReporterProvider {
  suspend operator fun <T> invoke(block: suspend (RawProgressReporter) -> T): T
}
