/*
 * Callable sync step bound to one importer and one resolved workspace; invoking it applies that
 * workspace's repository mapping through BazelWorkspaceImporter.
 */
package com.jetbrains.ls.api.features.impl.bazel.sync

import org.jetbrains.bazel.server.BazelServerFacade
import org.jetbrains.bazel.sync.workspace.BazelResolvedWorkspace

internal class ServerSyncAction(
  private val importer: BazelWorkspaceImporter,
  private val workspace: BazelResolvedWorkspace,
) {
  suspend operator fun invoke(facade: BazelServerFacade) {
    importer.applyRepoMapping(workspace)
  }
}
