/*
 * Runs read and write actions on one ReentrantReadWriteLock through the inline helpers read and
 * write, which every runRead*, runWrite* and runWriteIntent* override calls. write also pushes the
 * class of each running write action onto a per-thread stack, which hasWriteAction searches, and
 * pops it when the action ends. The query methods report the lock's hold counts and owner.
 * withLocksProhibited keeps a per-thread advice string, which getLockingProhibitedAdvice returns.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.application.ThreadingSupport
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.ThrowableComputable
import java.util.concurrent.locks.ReentrantReadWriteLock
import java.util.function.Supplier
import kotlin.coroutines.CoroutineContext

/**
 * Read and write actions of one analyzer context, on a reentrant read-write lock: read actions
 * share the read lock, write actions take the write lock, and the write-intent lock is the write
 * lock too (there is no UI thread to keep it apart from writes). A thread holding the write lock
 * may also read.
 */
internal class AnalyzerThreadingSupport : ThreadingSupport {
  private val lock = ReentrantReadWriteLock()
  /**
   * Per-thread stack of the classes of the write actions now running on that thread; because the
   * lock is reentrant, a nested write action on the same thread pushes another entry.
   */
  private val writeActions = ThreadLocal.withInitial { ArrayList<Class<*>>() }
  private val prohibitedAdvice = ThreadLocal<String?>()

  private inline fun <T> read(action: () -> T): T {
    lock.readLock().lock()
    try {
      return action()
    }
    finally {
      lock.readLock().unlock()
    }
  }

  private inline fun <T> write(actionClass: Class<*>, action: () -> T): T {
    // A read lock cannot be upgraded: taking the write lock while only reading would block forever.
    check(lock.readHoldCount == 0 || lock.isWriteLockedByCurrentThread) {
      "write action cannot start inside a read action"
    }
    lock.writeLock().lock()
    writeActions.get().add(actionClass)
    try {
      return action()
    }
    finally {
      // Pops the last entry, which is the one this call pushed, because a nested write action on
      // this thread ends before the one around it.
      writeActions.get().let { it.removeAt(it.size - 1) }
      lock.writeLock().unlock()
    }
  }

  override fun runReadAction(action: Runnable) = read { action.run() }

  override fun <T> runReadAction(computation: Computable<T>): T = read { computation.compute() }

  override fun <T, E : Throwable> runReadAction(computation: ThrowableComputable<T, E>): T = read { computation.compute() }

  override fun tryRunReadAction(action: Runnable): Boolean {
    // tryLock does not wait: when another thread holds the write lock it fails at once, and the
    // action is not run.
    if (!lock.readLock().tryLock()) return false
    try {
      action.run()
    }
    finally {
      lock.readLock().unlock()
    }
    return true
  }

  override fun runWriteActionBlocking(action: Runnable) = write(action.javaClass) { action.run() }

  override fun <T> runWriteActionBlocking(computation: Computable<T>): T = write(computation.javaClass) { computation.compute() }

  override fun <T, E : Throwable> runWriteActionBlocking(computation: ThrowableComputable<T, E>): T =
    write(computation.javaClass) { computation.compute() }

  override fun runWriteIntentReadAction(action: Runnable) = write(action.javaClass) { action.run() }

  override fun <T, E : Throwable> runWriteIntentReadAction(computation: ThrowableComputable<T, E>): T =
    write(computation.javaClass) { computation.compute() }

  /**
   * Matches subclasses too: asking for Runnable::class.java is true while any Runnable write
   * action runs on this thread.
   */
  override fun hasWriteAction(actionClass: Class<*>): Boolean = writeActions.get().any { actionClass.isAssignableFrom(it) }

  override fun isReadLockedByThisThread(): Boolean = lock.readHoldCount > 0

  override fun isWriteActionInProgress(): Boolean = lock.isWriteLocked

  /**
   * True when some thread waits for either lock while no thread holds the write lock.
   */
  override fun isWriteActionPending(): Boolean = lock.hasQueuedThreads() && !lock.isWriteLocked

  override fun isWriteAccessAllowed(): Boolean = lock.isWriteLockedByCurrentThread

  override fun isReadAccessAllowed(): Boolean = lock.readHoldCount > 0 || lock.isWriteLockedByCurrentThread

  override fun isWriteIntentReadAccessAllowed(): Boolean = lock.isWriteLockedByCurrentThread

  /**
   * A thread that holds only the write lock has a read hold count of 0, so this is false for it.
   */
  override fun isInTopmostReadAction(): Boolean = lock.readHoldCount == 1

  override fun getLockingProhibitedAdvice(): String? = prohibitedAdvice.get()

  override fun <T> withLocksProhibited(advice: String, action: Supplier<out T>): T {
    // The old advice is restored in finally, so after a nested call the outer advice is in force
    // again, and it is null once the outermost call ends.
    val old = prohibitedAdvice.get()
    prohibitedAdvice.set(advice)
    try {
      return action.get()
    }
    finally {
      prohibitedAdvice.set(old)
    }
  }

  override fun isParallelizedReadAction(context: CoroutineContext): Boolean = false
}
