// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.ProjectPreSyncHook: runs before a sync.
package org.jetbrains.bazel.sync

import com.intellij.openapi.project.Project
import com.intellij.platform.util.progress.SequentialProgressReporter
import org.jetbrains.bsp.protocol.TaskId

interface ProjectPreSyncHook {
  suspend fun onPreSync(environment: ProjectPreSyncHookEnvironment)

  class ProjectPreSyncHookEnvironment(val project: Project, val taskId: TaskId, val progressReporter: SequentialProgressReporter)
}
