// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.workspace.BazelResolvedWorkspace: the targets a sync resolved.
package org.jetbrains.bazel.sync.workspace

import org.jetbrains.bazel.commons.RepoMapping
import org.jetbrains.bsp.protocol.RawBuildTarget

data class BazelResolvedWorkspace(
  val targets: List<RawBuildTarget>,
  val repoMapping: RepoMapping,
  val hasError: Boolean = false,
)
