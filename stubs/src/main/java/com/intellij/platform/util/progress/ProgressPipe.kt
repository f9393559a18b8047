// Stand-in for the IntelliJ Platform's com.intellij.platform.util.progress.ProgressPipe: carries the progress of a block to a collector.
package com.intellij.platform.util.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class ProgressPipe {
  /**
   * This flow never emits in this stub, while the platform's pipe emits the progress states
   * reported inside collectProgressUpdates.
   */
  fun progressUpdates(): Flow<ProgressState> = emptyFlow()

  suspend fun <T> collectProgressUpdates(action: suspend CoroutineScope.() -> T): T = coroutineScope { action() }
}
