// Stand-in for the Bazel plug-in's org.jetbrains.bazel.bazelrunner.BazelProcessLauncherProvider: makes process launchers.
package org.jetbrains.bazel.bazelrunner

import java.nio.file.Path

class BazelProcessLauncherProvider {
  fun createBazelProcessLauncher(workspaceRoot: Path, environment: Map<String, String>): BazelProcessLauncher =
    BazelProcessLauncher(workspaceRoot, environment)

  companion object {
    fun getInstance(): BazelProcessLauncherProvider = BazelProcessLauncherProvider()
  }
}
