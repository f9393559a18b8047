// Stand-in for the Bazel plug-in's org.jetbrains.bazel.server.bsp.BazelServerFacadeImpl: the Bazel server's request handler.
package org.jetbrains.bazel.server.bsp

import org.jetbrains.bazel.commons.BazelInfo
import org.jetbrains.bazel.commons.BazelPathsResolver
import org.jetbrains.bazel.server.BazelServerFacade
import org.jetbrains.bazel.server.sync.BspProjectMapper
import org.jetbrains.bazel.server.sync.ExecuteService
import org.jetbrains.bazel.server.sync.ProjectResolver
import org.jetbrains.bazel.server.sync.firstPhase.FirstPhaseProjectResolver
import org.jetbrains.bazel.sync.BazelOutFileHardLinks
import org.jetbrains.bazel.sync.workspace.BazelResolvedWorkspace
import org.jetbrains.bazel.workspacecontext.WorkspaceContext

class BazelServerFacadeImpl(
  val bspProjectMapper: BspProjectMapper,
  val projectResolver: ProjectResolver,
  val firstPhaseProjectResolver: FirstPhaseProjectResolver,
  val executeService: ExecuteService,
  val workspaceContext: WorkspaceContext,
  val bazelInfo: BazelInfo,
  val bazelPathResolver: BazelPathsResolver,
  val bazelOutFileHardLinks: BazelOutFileHardLinks,
) : BazelServerFacade {
  override suspend fun getWorkspaceContext(): WorkspaceContext = workspaceContext

  /**
   * The build flag is ignored, so no build runs before the targets are read, unlike the facade's
   * description of build.
   */
  override suspend fun resolveWorkspace(build: Boolean): BazelResolvedWorkspace = projectResolver.resolve()
}
