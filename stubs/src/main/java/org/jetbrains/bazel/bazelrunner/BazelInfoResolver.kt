// Stand-in for the Bazel plug-in's org.jetbrains.bazel.bazelrunner.BazelInfoResolver: reads `bazel info` of a workspace.
package org.jetbrains.bazel.bazelrunner

import org.jetbrains.bazel.commons.BazelInfo
import org.jetbrains.bazel.commons.BazelRelease
import org.jetbrains.bazel.workspacecontext.WorkspaceContext
import java.nio.file.Path
import kotlin.io.path.exists
import kotlin.io.path.readText

class BazelInfoResolver(private val workspaceRoot: Path) {
  /** The release is the one named in the workspace's .bazelversion, or 0.0.0 when it has none. */
  suspend fun resolveBazelInfo(bazelRunner: BazelRunner, workspaceContext: WorkspaceContext): BazelInfo {
    // Reads .bazelversion here; the real resolver runs `bazel info`.
    val versionFile = workspaceRoot.resolve(".bazelversion")
    val release = versionFile.takeIf { it.exists() }?.let { BazelRelease.fromVersionString(it.readText()) } ?: BazelRelease(0)
    return BazelInfo(workspaceRoot, release)
  }
}
