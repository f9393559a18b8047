/*
 * Implements a task console with no UI. It records the ids of started tasks and subtasks in a set
 * guarded by lock, and it writes every message to the IDE log at info level, tagged with the
 * console name and the task id. Diagnostics are flattened into one log line. registerException
 * returns false for every exception.
 */
package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.build.events.EventResult
import com.intellij.build.events.MessageEvent
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.bazel.progress.ShowConsole
import org.jetbrains.bazel.progress.TaskConsole
import org.jetbrains.bsp.protocol.TaskId
import java.nio.file.Path

internal class TaskConsoleImpl(
    private val name: String

) : TaskConsole {
    /**
     * Tasks and subtasks share one set, so an id started twice is held once and is removed by a
     * single finish.
     */
    private val activeTasks: LinkedHashSet<Any> = LinkedHashSet<Any>()
    private val lock = Any()

    override fun startTask(
        taskId: TaskId,
        title: String,
        message: String,
        cancelAction: () -> Unit,
        redoAction: (suspend () -> Unit)?,
        showConsole: ShowConsole,
    ) {
        synchronized(lock) {
            activeTasks.add(taskId)
        }
    }

    override fun hasTasksInProgress(): Boolean {
        return activeTasks.isNotEmpty()
    }

    override fun finishTask(taskId: TaskId, message: String, result: EventResult) {
        synchronized(lock) {
            activeTasks.remove(taskId)
        }
    }

    override fun startSubtask(subtaskId: TaskId, message: String) {
        synchronized(lock) {
            activeTasks.add(subtaskId)
        }
    }

    override fun finishSubtask(subtaskId: TaskId, message: String?, result: EventResult) {
        synchronized(lock) {
            val removed = activeTasks.remove(subtaskId)
            // Only a subtask that was still active gets its finish message logged; a repeated or
            // unknown id logs nothing, and a null message is logged as "<empty>".
            if (removed) {
                addMessage(subtaskId, message ?: "<empty>")
            }
        }
    }

    override fun addDiagnosticMessage(
        taskId: TaskId,
        path: Path?,
        line: Int,
        column: Int,
        message: String,
        description: String?,
        severity: MessageEvent.Kind
    ) {
        val result = StringBuilder()
        result.append("$severity: ")
        result.append(message)
        if (description != null) result.append(" $description")
        // For example, an ERROR with message "Unresolved", description "foo" and path /ws/a.kt at
        // 3:7 is logged as "ERROR: Unresolved foo - /ws/a.kt (3:7)".
        if (path != null) result.append(" - $path ($line:$column)")
        addMessage(taskId, result.toString())
    }

    override fun addMessage(taskId: TaskId, message: String) {
        LOG.info("BAZEL CONSOLE `$name`-`$taskId`: $message")
    }

    override fun registerException(taskId: TaskId, ex: Throwable): Boolean {
        return false
    }

    companion object {
        private val LOG = Logger.getInstance(TaskConsoleImpl::class.java)
    }
}
