// Stand-in for the Bazel plug-in's org.jetbrains.bazel.bazelrunner.BazelProcessLauncher: starts Bazel processes in a workspace.
package org.jetbrains.bazel.bazelrunner

import java.nio.file.Path

class BazelProcessLauncher(val workspaceRoot: Path, val environment: Map<String, String>)
