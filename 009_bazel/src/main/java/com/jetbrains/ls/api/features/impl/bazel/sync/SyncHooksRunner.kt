/*
 * Builds one environment for the second-phase sync and passes it to every project sync hook in
 * turn. Only after all hooks return does it fill the entity storage through the importer.
 */
package com.jetbrains.ls.api.features.impl.bazel.sync

import com.intellij.platform.util.progress.SequentialProgressReporter
import com.intellij.platform.workspace.storage.MutableEntityStorage
import org.jetbrains.bazel.server.BazelServerFacade
import org.jetbrains.bazel.sync.ProjectSyncHook
import org.jetbrains.bazel.sync.getProjectSyncHooks
import org.jetbrains.bazel.sync.scope.SecondPhaseSync
import org.jetbrains.bazel.sync.workspace.BazelResolvedWorkspace

// Runs the project sync hooks, then populates the storage from the resolved workspace.
internal class SyncHooksRunner(
  private val importer: BazelWorkspaceImporter,
  private val workspace: BazelResolvedWorkspace,
  private val storage: MutableEntityStorage,
  private val reporter: SequentialProgressReporter,
  private val syncHooks: List<suspend () -> Unit>,
) {
  suspend fun run(bazelServerFacade: BazelServerFacade) {
    // Every hook gets this same environment object, so all of them share one storage and one
    // reporter.
    val projectSyncHookEnvironment =
      ProjectSyncHook.ProjectSyncHookEnvironment(
        project = importer.project,
        syncScope = SecondPhaseSync,
        bazelServerFacade = bazelServerFacade,
        workspace = workspace,
        importTask = BazelWorkspaceImporter.importTask,
        storage = storage,
        reporter = reporter,
        syncHooks = syncHooks,
      )
    for (hook in getProjectSyncHooks(importer.project)) {
      hook.onSync(projectSyncHookEnvironment)
    }
    // Runs only after the hook loop ends normally; if any hook throws, the storage is not
    // populated.
    importer.populateStorage(workspace, bazelServerFacade, storage)
  }
}
