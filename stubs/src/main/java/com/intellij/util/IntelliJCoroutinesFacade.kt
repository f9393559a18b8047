// Stand-in for the IntelliJ Platform's com.intellij.util.IntelliJCoroutinesFacade: runs coroutines from blocking code.
package com.intellij.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

object IntelliJCoroutinesFacade {
  /**
   * Plain runBlocking; the platform also compensates the blocked worker.
   */
  fun <T> runBlockingWithParallelismCompensation(context: CoroutineContext, action: suspend CoroutineScope.() -> T): T =
    runBlocking(context, action)
}
