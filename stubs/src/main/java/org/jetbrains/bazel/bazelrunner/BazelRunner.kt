// Stand-in for the Bazel plug-in's org.jetbrains.bazel.bazelrunner.BazelRunner: runs Bazel commands.
package org.jetbrains.bazel.bazelrunner

import org.jetbrains.bsp.protocol.BazelTaskEventsHandler
import java.nio.file.Path

class BazelRunner(val taskEventsHandler: BazelTaskEventsHandler, val workspaceRoot: Path, val processLauncher: BazelProcessLauncher)
