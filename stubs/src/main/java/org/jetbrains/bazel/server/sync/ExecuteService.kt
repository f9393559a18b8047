// Stand-in for the Bazel plug-in's org.jetbrains.bazel.server.sync.ExecuteService: runs builds for the server.
package org.jetbrains.bazel.server.sync

import com.intellij.openapi.project.Project
import org.jetbrains.bazel.bazelrunner.BazelRunner
import org.jetbrains.bazel.commons.BazelPathsResolver
import org.jetbrains.bazel.workspacecontext.WorkspaceContext
import org.jetbrains.bsp.protocol.BazelTaskEventsHandler
import java.nio.file.Path

/**
 * Only holds its arguments here, unlike the plug-in's ExecuteService, which runs builds.
 */
class ExecuteService(
  val project: Project,
  val workspaceRoot: Path,
  val taskEventsHandler: BazelTaskEventsHandler,
  val bazelRunner: BazelRunner,
  val workspaceContext: WorkspaceContext,
  val bazelPathsResolver: BazelPathsResolver,
  val progressReporterProvider: RawProgressReporterProvider,
)
