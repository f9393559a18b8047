/*
 * Runs progress tasks without showing any progress UI. The suspending background and modal
 * variants just run the action in a child coroutine scope and ignore the title, cancellation and
 * suspender. The blocking modal variant first takes a lock permit, then runs the action on the
 * calling thread. It turns other cancellations into ProcessCanceledException and finishes the
 * permit in every case.
 */
package com.jetbrains.analyzer.util

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.runReadActionBlocking
import com.intellij.openapi.progress.CeProcessCanceledException
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.getLockPermitContext
import com.intellij.openapi.progress.prepareThreadContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts.ProgressTitle
import com.intellij.platform.ide.progress.ModalTaskOwner
import com.intellij.platform.ide.progress.TaskCancellation
import com.intellij.platform.ide.progress.TaskSupport
import com.intellij.platform.ide.progress.suspender.TaskSuspender
import com.intellij.util.IntelliJCoroutinesFacade
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

internal class AnalyzerTaskSupport : TaskSupport {

  override suspend fun <T : Any> withBackgroundProgressInternal(
    project: Project,
    title: @ProgressTitle String,
    cancellation: TaskCancellation,
    suspender: TaskSuspender?,
    visibleInStatusBar: Boolean,
    action: suspend CoroutineScope.() -> T,
  ): T = coroutineScope {
    // Because the action runs inside coroutineScope, the call returns only once the action and
    // every coroutine it launched have completed.
    action()
  }

  override suspend fun <T : Any> withModalProgressInternal(
    owner: ModalTaskOwner,
    title: @ProgressTitle String,
    cancellation: TaskCancellation,
    action: suspend CoroutineScope.() -> T,
  ): T = coroutineScope {
    action()
  }

  override fun <T : Any> runWithModalProgressBlockingInternal(
    owner: ModalTaskOwner,
    title: @ProgressTitle String,
    cancellation: TaskCancellation,
    action: suspend CoroutineScope.() -> T,
  ): T {
    return prepareThreadContext { ctx ->
      val (lockContext, lockPermit) = if (ApplicationManager.getApplication().isWriteAccessAllowed) {
        runReadActionBlocking { getLockPermitContext(true) }
      } else {
        getLockPermitContext(true)
      }
      try {
        // The lock context is merged into the prepared thread context so the action runs with the
        // permit, and this call blocks the current thread until the action finishes.
        IntelliJCoroutinesFacade.runBlockingWithParallelismCompensation(ctx + lockContext, action)
      }
      catch (ce: ProcessCanceledException) {
        throw ce
      }
      catch (ce: CancellationException) {
        // A ProcessCanceledException passes through unchanged above; any other
        // CancellationException is wrapped, so callers only see ProcessCanceledException.
        throw CeProcessCanceledException(ce)
      }
      finally {
        lockPermit.finish()
      }
    }
  }
}
