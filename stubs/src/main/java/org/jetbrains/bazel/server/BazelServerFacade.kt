// Stand-in for the Bazel plug-in's org.jetbrains.bazel.server.BazelServerFacade: the requests the Bazel server answers.
package org.jetbrains.bazel.server

import org.jetbrains.bazel.sync.workspace.BazelResolvedWorkspace
import org.jetbrains.bazel.workspacecontext.WorkspaceContext

interface BazelServerFacade {
  suspend fun getWorkspaceContext(): WorkspaceContext

  /** The targets of the workspace; [build] asks for a build before they are read. */
  suspend fun resolveWorkspace(build: Boolean): BazelResolvedWorkspace
}
