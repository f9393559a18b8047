package com.jetbrains.analyzer.bootstrap

import com.intellij.concurrency.ThreadContext
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.util.ui.EDT
import com.jetbrains.analyzer.util.asExternalContextElement
import fleet.util.async.Resource
import fleet.util.async.resource
import fleet.util.async.use
import java.lang.invoke.MethodHandles
import java.util.function.Supplier
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

interface AnalyzerLaterInvocator {
  fun invokeLater(f: () -> Unit)
  fun <T> invokeLaterAndWait(f: () -> T): T
  fun isInDispatchThread(): Boolean

  companion object {
    /**
     * d is called again on every call, so the target can change between calls.
     */
    fun delegating(d: () -> AnalyzerLaterInvocator): AnalyzerLaterInvocator = object : AnalyzerLaterInvocator {
      override fun invokeLater(f: () -> Unit) = d().invokeLater(f)
      override fun <T> invokeLaterAndWait(f: () -> T) = d().invokeLaterAndWait(f)
      override fun isInDispatchThread(): Boolean = d().isInDispatchThread()
    }

    val EdtMarker: ThreadLocal<Boolean> = ThreadLocal.withInitial { false }

    val resource: Resource<AnalyzerLaterInvocator> = resource { cc ->
      require(EDT.getEventDispatchThreadOrNull() == null) { "EDT was initialized with an actual single thread, analyzer will fail" }
      val logger = logger<AnalyzerLaterInvocator>()

      // Because the channel is unbounded, trySend fails only once the channel is closed. Tasks
      // dropped at that point get their deferred failed, so callers waiting on them throw instead
      // of hanging.
      val channel = Channel<Pair<() -> Unit, CompletableDeferred<Unit>>>(Channel.UNLIMITED, onUndeliveredElement = {
        it.second.completeExceptionally(IllegalStateException("later-invocator is dead"))
      })

      val invocator = object : AnalyzerLaterInvocator {
        override fun invokeLater(f: () -> Unit) {
          channel.trySend(ThreadContext.captureThreadContext(f) to CompletableDeferred()).getOrThrow()
        }

        override fun <T> invokeLaterAndWait(f: () -> T): T {
          // If this ran on the dispatch thread, it would block the only consumer and the task
          // would never run.
          require(!EDT.isCurrentThreadEdt()) { "must not be called in EDT" }
          val d = CompletableDeferred<Unit>()
          // The task writes result before completing d, and the caller reads it only after await
          // returns.
          var result: T? = null
          channel.trySend(ThreadContext.captureThreadContext {
            require(isInDispatchThread()) { "dispatched to dispatch thread, but isInDispatchThread() returns false" }
            result = f()
          } to d).getOrThrow()
          runBlockingCancellable { d.await() }
          @Suppress("UNCHECKED_CAST") return result as T
        }

        override fun isInDispatchThread(): Boolean {
          return EDT.isCurrentThreadEdt()
        }
      }

      fun runTask(task: Pair<() -> Unit, CompletableDeferred<Unit>>) {
        val (f, dnf) = task
        logger.trace("invoke later $invocator: $f")
        // A failure completes the deferred exceptionally, so the waiting caller gets the
        // exception. It is logged unless Logger.shouldRethrow says it should propagate.
        try {
          f()
          dnf.complete(Unit)
        } catch (e: Throwable) {
          dnf.completeExceptionally(e)
          if (!Logger.shouldRethrow(e)) {
            logger.error(e)
          }
        }
      }

      // consume cancels the channel on exit, which fails any tasks still left through
      // onUndeliveredElement.
      channel.consume {
        try {
          coroutineScope {
            val job = launch(CoroutineName("EDT")) {
              withContext(EdtMarker.asExternalContextElement(true, "isEDT=true")) {
                channel.receiveAsFlow().collect { task ->
                  runTask(task)
                  // This checks for cancellation between tasks, so the collector stops soon after
                  // cancellation instead of waiting for more work.
                  ensureActive()
                }
              }
            }
            // The collector runs for as long as cc uses the invocator.
            job.use { cc(invocator) }
          }
        } finally {
          // run the tasks that are still queued, without waiting for new ones
          while (true) {
            // These leftover tasks run here, outside the context that sets EdtMarker.
            val next = channel.tryReceive()
            if (!next.isSuccess) break
            runTask(next.getOrThrow())
          }
        }
      }
    }

    fun initEDT() {
      require(EDT.getEventDispatchThreadOrNull() == null) {
        "EDT was initialized with an actual single thread, analyzer will fail"
      }

      // privateLookupIn gives access to EDT's private static fields, and findStaticVarHandle
      // throws if a field is not found.
      val disableEdtChecks = EDT::class.java.let { c ->
        MethodHandles.privateLookupIn(c, MethodHandles.lookup()).findStaticVarHandle(c, "ourDisableEdtChecks", Boolean::class.java)
      }

      val isCurrentThreadEdt = EDT::class.java.let { c ->
        MethodHandles.privateLookupIn(c, MethodHandles.lookup()).findStaticVarHandle(c, "ourIsCurrentThreadEDT", Supplier::class.java)
      }

      disableEdtChecks.set(true)
      // From now on, a thread counts as EDT exactly when its EdtMarker value is true.
      isCurrentThreadEdt.set(Supplier { isEdtMarked() })
    }

    private fun isEdtMarked(): Boolean {
      return EdtMarker.get()
    }
  }
}
