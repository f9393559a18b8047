/*
 * Returns true for each of the three Bazel application-context flags it overrides, so every getter
 * yields the same constant.
 */
package com.jetbrains.ls.api.features.impl.bazel

import org.jetbrains.bazel.sync.environment.BazelApplicationContextService

class ApplicationContextSettings: BazelApplicationContextService {

  override val disableFileWatcherSymlinkExclusion: Boolean
    get() = true

  override val disableHardLinksOutputFiles: Boolean
    get() = true

  override val forceBazeliskDownload: Boolean
    get() = true
}
