// Stand-in for the Bazel plug-in's org.jetbrains.bazel.workspacecontext.WorkspaceContext: the settings a sync runs with.
package org.jetbrains.bazel.workspacecontext

import java.nio.file.Path

data class WorkspaceContext(val workspaceRoot: Path, val bazelBinary: Path, val directories: List<String>, val targets: List<String>)
