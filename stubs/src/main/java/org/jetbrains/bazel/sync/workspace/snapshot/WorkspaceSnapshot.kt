// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.workspace.snapshot.WorkspaceSnapshot: the targets of a workspace by label and by file.
package org.jetbrains.bazel.sync.workspace.snapshot

import org.jetbrains.bazel.label.Label
import org.jetbrains.bsp.protocol.RawBuildTarget
import java.nio.file.Path

class WorkspaceSnapshot(val targets: Map<Label, RawBuildTarget>, val fileToTarget: Map<Path, List<Label>>)
