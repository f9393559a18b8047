/*
 * Terminal service that reports no pseudo-terminal size, returning null for every task id.
 */
package com.jetbrains.ls.api.features.impl.bazel

import com.jediterm.core.util.TermSize
import org.jetbrains.bazel.server.sync.PtyTerminalService
import org.jetbrains.bsp.protocol.TaskId

class NoOpPtyTerminalService : PtyTerminalService {
  override fun ptyTermSize(taskId: TaskId): TermSize? = null
}
