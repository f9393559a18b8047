// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.workspace.mapper.BazelWorkspaceResolver: asks the Bazel server for the workspace's targets.
package org.jetbrains.bazel.sync.workspace.mapper

import com.intellij.openapi.project.Project
import org.jetbrains.bazel.label.Label
import org.jetbrains.bazel.server.getConnection
import org.jetbrains.bazel.sync.scope.SyncScope
import org.jetbrains.bazel.sync.workspace.BazelResolvedWorkspace
import org.jetbrains.bsp.protocol.TaskId

object BazelWorkspaceResolver {
  suspend fun fetchWorkspace(project: Project, syncScope: SyncScope, targetsToSync: List<Label>?, build: Boolean, taskId: TaskId): BazelResolvedWorkspace =
    project.getConnection().runWithServer { it.resolveWorkspace(build) }
}
