// Stand-in for the Bazel plug-in's org.jetbrains.bsp.protocol.TaskStartParams: a task start notification.
package org.jetbrains.bsp.protocol

class TaskStartParams(val taskId: TaskId, val message: String? = null)
