// Stand-in for the Bazel plug-in's org.jetbrains.bsp.protocol.LogMessageParams: a build log message.
package org.jetbrains.bsp.protocol

class LogMessageParams(val taskId: TaskId?, val message: String)
