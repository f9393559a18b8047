// Stand-in for the Bazel plug-in's org.jetbrains.bsp.protocol.PublishDiagnosticsParams: build diagnostics of a file.
package org.jetbrains.bsp.protocol

class PublishDiagnosticsParams(val taskId: TaskId?)
