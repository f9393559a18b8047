// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.ProjectSyncHook: runs during a sync, with the resolved workspace.
package org.jetbrains.bazel.sync

import com.intellij.openapi.project.Project
import com.intellij.platform.util.progress.SequentialProgressReporter
import com.intellij.platform.workspace.storage.MutableEntityStorage
import org.jetbrains.bazel.server.BazelServerFacade
import org.jetbrains.bazel.sync.scope.SyncScope
import org.jetbrains.bazel.sync.workspace.BazelResolvedWorkspace
import org.jetbrains.bsp.protocol.TaskId

interface ProjectSyncHook {
  suspend fun onSync(environment: ProjectSyncHookEnvironment)

  class ProjectSyncHookEnvironment(
    val project: Project,
    val syncScope: SyncScope,
    val bazelServerFacade: BazelServerFacade,
    val workspace: BazelResolvedWorkspace,
    val importTask: TaskId,
    val storage: MutableEntityStorage,
    val reporter: SequentialProgressReporter,
    val syncHooks: List<suspend () -> Unit>,
  )
}
