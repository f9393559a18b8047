// Stand-in for the Bazel plug-in's org.jetbrains.bazel.progress.TaskConsole: a console that shows tasks and their messages.
package org.jetbrains.bazel.progress

import com.intellij.build.events.EventResult
import com.intellij.build.events.MessageEvent
import org.jetbrains.bsp.protocol.TaskId
import java.nio.file.Path

interface TaskConsole {
  fun startTask(
    taskId: TaskId,
    title: String,
    message: String,
    cancelAction: () -> Unit = {},
    redoAction: (suspend () -> Unit)? = null,
    showConsole: ShowConsole = ShowConsole.ALWAYS,
  )

  fun hasTasksInProgress(): Boolean

  fun finishTask(taskId: TaskId, message: String, result: EventResult)

  fun startSubtask(subtaskId: TaskId, message: String)

  fun finishSubtask(subtaskId: TaskId, message: String?, result: EventResult)

  fun addDiagnosticMessage(
    taskId: TaskId,
    path: Path?,
    line: Int,
    column: Int,
    message: String,
    description: String?,
    severity: MessageEvent.Kind,
  )

  fun addMessage(taskId: TaskId, message: String)

  fun registerException(taskId: TaskId, ex: Throwable): Boolean
}
