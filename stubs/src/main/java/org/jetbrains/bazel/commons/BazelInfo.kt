// Stand-in for the Bazel plug-in's org.jetbrains.bazel.commons.BazelInfo: what `bazel info` reports about a workspace.
package org.jetbrains.bazel.commons

import java.nio.file.Path

data class BazelInfo(val workspaceRoot: Path, val release: BazelRelease)
