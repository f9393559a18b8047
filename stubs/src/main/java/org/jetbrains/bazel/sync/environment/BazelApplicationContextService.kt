// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.environment.BazelApplicationContextService: application-wide Bazel settings.
package org.jetbrains.bazel.sync.environment

interface BazelApplicationContextService {
  val disableFileWatcherSymlinkExclusion: Boolean
  val disableHardLinksOutputFiles: Boolean
  val forceBazeliskDownload: Boolean
}
