// Stand-in for the Bazel plug-in's org.jetbrains.bazel.server.sync.firstPhase.FirstPhaseProjectResolver: the quick first sync phase.
package org.jetbrains.bazel.server.sync.firstPhase

import org.jetbrains.bazel.bazelrunner.BazelRunner
import org.jetbrains.bazel.commons.BazelInfo
import org.jetbrains.bazel.workspacecontext.WorkspaceContext
import org.jetbrains.bsp.protocol.BazelTaskEventsHandler
import java.nio.file.Path

/**
 * Only holds its arguments here, while the plug-in's class carries out that phase.
 */
class FirstPhaseProjectResolver(
  val workspaceRoot: Path,
  val bazelRunner: BazelRunner,
  val workspaceContext: WorkspaceContext,
  val bazelInfo: BazelInfo,
  val taskEventsHandler: BazelTaskEventsHandler,
)
