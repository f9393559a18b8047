// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.ProjectPostSyncHook: runs after a sync.
package org.jetbrains.bazel.sync

import com.intellij.openapi.project.Project
import com.intellij.platform.util.progress.SequentialProgressReporter
import org.jetbrains.bsp.protocol.TaskId

interface ProjectPostSyncHook {
  suspend fun onPostSync(environment: ProjectPostSyncHookEnvironment)

  class ProjectPostSyncHookEnvironment(
    val project: Project,
    val taskId: TaskId,
    val progressReporter: SequentialProgressReporter,
    val isSuccess: Boolean,
  )
}
