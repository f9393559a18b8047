/*
 * Imports a Bazel workspace into a mutable entity storage as one sequential progress step. The
 * steps run in order: pre-sync hooks, fetching the resolved workspace, copying its repository
 * mapping into the repo-mapping service, running sync hooks against the server, and finally
 * post-sync hooks. A shared list of deferred suspend actions lets the sync hooks postpone work,
 * which runs only after the post-sync hooks. The returned status depends on the workspace's error
 * flag and whether it resolved any targets. populateStorage separately passes an already resolved
 * workspace and server facade to WorkspaceImporter2.
 */
package com.jetbrains.ls.api.features.impl.bazel.sync

import com.intellij.openapi.components.service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.project.Project
import com.intellij.platform.util.progress.SequentialProgressReporter
import com.intellij.platform.util.progress.internalCurrentStepAsSequential
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.jetbrains.ls.api.features.impl.bazel.BazelRepoMappingServiceImpl
import com.jetbrains.ls.api.features.impl.bazel.ImportProgressTracker
import org.jetbrains.bazel.commons.BzlmodRepoMapping
import org.jetbrains.bazel.commons.RepoMappingDisabled
import org.jetbrains.bazel.server.BazelServerFacade
import org.jetbrains.bazel.server.getConnection
import org.jetbrains.bazel.sync.ProjectPostSyncHook
import org.jetbrains.bazel.sync.ProjectPreSyncHook
import org.jetbrains.bazel.sync.getProjectPostSyncHooks
import org.jetbrains.bazel.sync.getProjectPreSyncHooks
import org.jetbrains.bazel.sync.scope.SecondPhaseSync
import org.jetbrains.bazel.sync.workspace.BazelResolvedWorkspace
import org.jetbrains.bazel.sync.workspace.mapper.BazelWorkspaceResolver
import org.jetbrains.bazel.workspace.BazelRepoMappingService
import org.jetbrains.bazel.workspacemodel.entities.BazelProjectEntitySource
import org.jetbrains.bsp.protocol.TaskGroupId
import org.jetbrains.bsp.protocol.TaskId

internal class BazelWorkspaceImporter(
  val project: Project,
) {
  suspend fun importWorkspace(
    storage: MutableEntityStorage,
    build: Boolean,
  ): ImportStatus {
    return internalCurrentStepAsSequential(100).use { step ->
      val reporter = step.reporter
      // SyncHooksRunner may append actions here; they run in insertion order once the post-sync
      // hooks are done.
      val deferredApplyActions = mutableListOf<suspend () -> Unit>()
      runPreSyncHooks(reporter)
      val workspace = BazelWorkspaceResolver.fetchWorkspace(project, SecondPhaseSync, null, build, importTask)
      // The mapping is applied before the sync hooks, so the service already holds this
      // workspace's mapping when they run.
      project.getConnection().runWithServer { applyRepoMapping(workspace) }
      project.service<ImportProgressTracker>().reporter?.progressStatus("Executing sync hooks...")
      val status = runServerSync(reporter, storage, workspace, deferredApplyActions)
      project.service<ImportProgressTracker>().reporter?.progressStatus("Executing post sync hooks...")
      runPostSyncHooks(reporter, status)
      deferredApplyActions.forEach { it() }
      status
    }
  }

  suspend fun populateStorage(
    workspace: BazelResolvedWorkspace,
    facade: BazelServerFacade,
    storage: MutableEntityStorage,
  ) {
    WorkspaceImporter2(project).importWorkspace(
      workspace = workspace,
      server = facade,
      storage = storage,
      source = BazelProjectEntitySource,
    )
  }

  suspend fun applyRepoMapping(workspace: BazelResolvedWorkspace) {
    when (val repoMapping = workspace.repoMapping) {
      is BzlmodRepoMapping -> {
        // The mapping fields exist only on the concrete implementation, so any other registered
        // BazelRepoMappingService makes the import fail with an error.
        val serviceImpl = project.serviceAsync<BazelRepoMappingService>() as? BazelRepoMappingServiceImpl ?: error(
          "Unsupported ${BazelRepoMappingService::class.java} implementation"
        )
          serviceImpl.canonicalRepoNameToPath = repoMapping.canonicalRepoNameToPath
          // When two apparent names map to the same canonical name, the inverse below keeps
          // whichever pair comes last, because associate overwrites duplicate keys.
          serviceImpl.apparentRepoNameToCanonicalName = repoMapping.apparentRepoNameToCanonicalName
          // Inverse of the apparent -> canonical mapping
          serviceImpl.canonicalRepoNameToApparentName =
            repoMapping.apparentRepoNameToCanonicalName.asSequence().associate { it.value to it.key }
      }
      // Without a Bzlmod mapping, the service keeps whatever values it held before.
      RepoMappingDisabled -> { }
    }
  }

  private suspend fun runPreSyncHooks(progress: SequentialProgressReporter) {
    val environment = ProjectPreSyncHook.ProjectPreSyncHookEnvironment(
      project,
      importTask,
      progress,
    )
    project.getProjectPreSyncHooks().forEach { it.onPreSync(environment) }
  }

  private suspend fun runPostSyncHooks(progress: SequentialProgressReporter, status: ImportStatus) {
    // Hooks get true for SUCCESS or PARTIAL_SUCCESS and false for any other status.
    val environment = ProjectPostSyncHook.ProjectPostSyncHookEnvironment(
      project,
      importTask,
      progress,
      status == ImportStatus.SUCCESS || status == ImportStatus.PARTIAL_SUCCESS,
    )
    project.getProjectPostSyncHooks().forEach { it.onPostSync(environment) }
  }

  private suspend fun runServerSync(
    progress: SequentialProgressReporter,
    storage: MutableEntityStorage,
    workspace: BazelResolvedWorkspace,
    deferredApplyActions: MutableList<suspend () -> Unit>,
  ): ImportStatus {
    // Errors with no targets fail without contacting the server. Errors with targets still sync.
    // For example, hasError with three targets runs the hooks and returns PARTIAL_SUCCESS.
    if (workspace.hasError && workspace.targets.isEmpty()) {
      return ImportStatus.FAILURE
    }
    project.getConnection().runWithServer { facade ->
      SyncHooksRunner(this, workspace, storage, progress, deferredApplyActions).run(facade)
    }
    return if (workspace.hasError) ImportStatus.PARTIAL_SUCCESS else ImportStatus.SUCCESS
  }

  companion object {
    /**
     * The task built from this group is passed to workspace fetching and to both the pre-sync and
     * post-sync hook environments.
     */
    private val importTaskGroup = TaskGroupId("bazel_ls_import_group")
    val importTask = TaskId(importTaskGroup, "bazel_ls_import_task")
  }
}
