// Stand-in for the Bazel plug-in's org.jetbrains.bsp.protocol.TaskFinishParams: a task finish notification.
package org.jetbrains.bsp.protocol

class TaskFinishParams(val taskId: TaskId, val message: String? = null)
