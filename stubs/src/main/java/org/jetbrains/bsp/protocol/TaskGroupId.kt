// Stand-in for the Bazel plug-in's org.jetbrains.bsp.protocol.TaskGroupId: the id of a group of tasks.
package org.jetbrains.bsp.protocol

data class TaskGroupId(val id: String)
