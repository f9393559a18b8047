// Stand-in for the Bazel plug-in's org.jetbrains.bsp.protocol.TaskId: the id of a task.
package org.jetbrains.bsp.protocol

data class TaskId(val taskGroupId: TaskGroupId, val id: String) {
  override fun toString(): String = "${taskGroupId.id}/$id"
}
