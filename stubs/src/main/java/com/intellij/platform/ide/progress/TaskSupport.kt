// Stand-in for the IntelliJ Platform's com.intellij.platform.ide.progress.TaskSupport: runs tasks
// with background or modal progress.
package com.intellij.platform.ide.progress

import com.intellij.openapi.project.Project
import com.intellij.platform.ide.progress.suspender.TaskSuspender
import kotlinx.coroutines.CoroutineScope

interface TaskSupport {
  suspend fun <T : Any> withBackgroundProgressInternal(
    project: Project, title: String, cancellation: TaskCancellation, suspender: TaskSuspender?,
    visibleInStatusBar: Boolean, action: suspend CoroutineScope.() -> T,
  ): T

  suspend fun <T : Any> withModalProgressInternal(
    owner: ModalTaskOwner, title: String, cancellation: TaskCancellation, action: suspend CoroutineScope.() -> T,
  ): T

  fun <T : Any> runWithModalProgressBlockingInternal(
    owner: ModalTaskOwner, title: String, cancellation: TaskCancellation, action: suspend CoroutineScope.() -> T,
  ): T
}
