// Stand-in for the Bazel plug-in's org.jetbrains.bazel.server.sync.PtyTerminalService: the terminal size of a task.
package org.jetbrains.bazel.server.sync

import com.jediterm.core.util.TermSize
import org.jetbrains.bsp.protocol.TaskId

interface PtyTerminalService {
  fun ptyTermSize(taskId: TaskId): TermSize?
}
