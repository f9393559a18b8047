package com.jetbrains.analyzer.util

import com.intellij.concurrency.ExternalIntelliJContextElement
import com.intellij.concurrency.IntelliJContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

private class ThreadLocalExternalContextElement<T>(
  val value: T,
  val threadLocal: ThreadLocal<T>,
  val name: String,
): ThreadContextElement<T>, ExternalIntelliJContextElement {
  /**
   * Data-class key compares the ThreadLocal, so elements for different thread locals coexist, and
   * one for the same thread local replaces the old.
   */
  override val key: CoroutineContext.Key<*> = ThreadLocalExternalKey(threadLocal)
  override fun toString(): String = name
  override fun restoreThreadContext(context: CoroutineContext, oldState: T) {
    threadLocal.set(oldState)
  }
  /**
   * The previous value is returned so restoreThreadContext can put it back when the coroutine
   * leaves the thread.
   */
  override fun updateThreadContext(context: CoroutineContext): T {
    val old = threadLocal.get()
    threadLocal.set(value)
    return old
  }
  /**
   * Children share this element, so child coroutines see the same value.
   */
  override fun produceChildElement(parentContext: CoroutineContext, isStructured: Boolean): IntelliJContextElement = this
}

private data class ThreadLocalExternalKey(private val threadLocal: ThreadLocal<*>) :
  CoroutineContext.Key<ThreadLocalExternalContextElement<*>>

/**
 * Returns coroutine context element storing [value] for this thread local.
 * This element overwrites the current value when coroutine resumes in a thread,
 * and restores previous value when coroutine yields the thread.
 *
 * The backing thread local has to be this [ThreadLocal] instance.
 *
 * This is an equivalent or [asContextElement]
 * for [ExternalIntelliJContextElement].
 */
@Suppress("UnusedReceiverParameter")
internal fun <T> ThreadLocal<T>.asExternalContextElement(value: T, debugName: String): ThreadContextElement<T> {
  return ThreadLocalExternalContextElement(value, this, debugName)
}

/**
 * Returns a value associated with [threadLocal].
 *
 * The property has to be interested with [threadLocal].
 *
 * This function should be paired with the functions of
 * `-ExternalContextElement` name set above.
 */
internal fun <T> CoroutineContext.getExternalContextElement(threadLocal: ThreadLocal<T>): T? {
  // Yields the first matching element's value; null when none matches or the stored value is null.
  return fold<T?>(null) { result, element ->
    result ?: run {
      (element as? ThreadLocalExternalContextElement<T>)?.takeIf { it.threadLocal == threadLocal }?.value
    }
  }
}
