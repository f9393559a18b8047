package com.jetbrains.analyzer.util

import com.intellij.openapi.diagnostic.logger
import com.intellij.util.containers.FList
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Logger keyed to LifoTask, shared by everything in this file.
 */
private val LOG = logger<LifoTask>()

/**
 * Implementation of a parallel LIFO task processing similar to fork/join, while also allowing the caller to
 * wait until the spawned job is complete (see [onDone]).
 * It uses a LIFO task queue per worker.
 */
class LifoTask private constructor(
  private val parent: LifoTask?,
  private val queue: TaskQueue,
  private val block: suspend LifoTask.() -> Unit,
) {
  /**
   * Number of tasks of this parent node, which needs to hit 0 to call [onDoneCallbacks].
   */
  private val useCount = AtomicInteger(0)

  /**
   * If not null, a list of callbacks that need to be called when the task completes.
   * Also, it's the internal state of the task: its null => completed.
   */
  private val onDoneCallbacks = AtomicReference<FList<suspend LifoTask.() -> Unit>?>(FList.emptyList())

  private class TaskQueue(workers: Int, val debugName: String) {
    /**
     * Tasks added to the front of the deque are LIFO.
     */
    val queues = Array(workers) { ConcurrentLinkedDeque<LifoTask>() }
    val barriers = Array(workers) { AtomicReference(CompletableDeferred<Unit>()) }
  }

  companion object {
    suspend fun processTasksInParallel(
      debugName: String,
      workers: Int,
      context: CoroutineContext = EmptyCoroutineContext,
      block: suspend LifoTask.() -> Unit,
    ) {
      val queue = TaskQueue(workers, debugName)

      withContext(context) {
        // The root task goes to worker 0; other workers wait on their barriers until work is
        // spawned to them.
        queue.queues[0].addFirst(LifoTask(null, queue, block))

        // Workers loop forever; they only stop when root completion cancels their barriers.
        for (i in 0..<workers) {
          val name = "[$debugName] worker $i/$workers"
          launch(CoroutineName(name)) {
            LOG.trace("$name started")
            while (true) {
              // The barrier is read before polling: a task added after the poll completes this
              // barrier, so await returns instead of missing the wake-up.
              val barrier = queue.barriers[i].get()
              val task = queue.queues[i].poll()

              if (task == null) {
                barrier.await()
              }
              else {
                task.doRunTask(this)
              }
            }
          }.invokeOnCompletion {
            LOG.trace("$name stopped")
          }
        }
      }
    }
  }

  /**
   * Spawn a new parallel task, and increase the uses: it's task chain will complete only later.
   * Does not wait the task to complete.
   *
   * [worker] is used to determine which worker should execute the task, if >= 0, it will be added to its queue.
   * Otherwise, it's added to a random queue.
   *
   * [first] is used to place the task on the top priority or lowest priority.
   */
  fun task(worker: Int = -1, first: Boolean = true, block: suspend LifoTask.() -> Unit) {
    useCount.incrementAndGet()

    val i = if (worker >= 0) worker else ThreadLocalRandom.current().nextInt(queue.queues.size)
    val deque = queue.queues[i]
    if (first) deque.addFirst(LifoTask(this, queue, block)) else deque.addLast(LifoTask(this, queue, block))
    // Swap in a fresh barrier and complete the old one, waking the worker if it is parked on it;
    // the next wait uses the new one.
    queue.barriers[i].getAndSet(CompletableDeferred()).complete(Unit)
  }

  /**
   * Add [block] to be executed once all subtasks spawned with [task] are completed.
   * Must not be called on the chain root node.
   * The callbacks may not be called if the task chain is cancelled.
   */
  fun onDone(block: suspend (LifoTask) -> Unit) {
    check(parent != null) { "onDone must not be called on a root task" }
    while (true) {
      val oldCallbacks = onDoneCallbacks.get()
                         ?: error("onDone called after task already completed — this is a bug in the caller")
      if (onDoneCallbacks.compareAndSet(oldCallbacks, oldCallbacks.prepend(block))) {
        break
      }
    }
  }

  val queueSize: Int
    get() = queue.queues.sumOf { it.size }

  internal suspend fun doRunTask(cs: CoroutineScope) {
    var error: Throwable? = null

    /** Fake +1 use to avoid calling onDone while running the task. */
    useCount.incrementAndGet()
    try {
      try {
        block()
      }
      catch (e: Throwable) {
        // If the scope was cancelled, rethrow the cancellation rather than record it as a task
        // failure.
        cs.ensureActive()
        error = e
      }
    }
    finally {
      var current: LifoTask? = this
      /** Walk up the task chain and call all onDone callbacks with 0 uses. */
      while (current != null && current.useCount.decrementAndGet() == 0) {
        // Setting null marks the task completed, so a later onDone fails instead of registering a
        // callback that would never run.
        for (cb in checkNotNull(current.onDoneCallbacks.getAndSet(null))) {
          try {
            // Callbacks run with the parent as receiver; parent is non-null here because onDone
            // rejects root tasks.
            cb(checkNotNull(current.parent))
          }
          catch (e: Throwable) {
            cs.ensureActive()
            error?.addSuppressed(e) ?: run {
              error = e
            }
          }
        }

        if (current.parent == null) {
          if (LOG.isTraceEnabled) {
            LOG.trace("Stopping ${queue.debugName} processing, queued=$queueSize")
          }
          for (barrier in current.queue.barriers) {
            // Root completion cancels every worker's current barrier, so idle workers waiting in
            // await exit the loop.
            barrier.get().cancel()
          }
        }
        current = current.parent
      }
    }

    if (error != null) {
      throw error
    }
  }
}
