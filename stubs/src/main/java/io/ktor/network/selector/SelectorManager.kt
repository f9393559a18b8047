// Working replacement for Ktor's io.ktor.network.selector.SelectorManager, as TcpKt.kt uses it:
// the owner of the sockets made through aSocket(...), running their blocking I/O on a dispatcher.
package io.ktor.network.selector

import kotlinx.coroutines.Dispatchers
import java.io.Closeable
import java.util.Collections
import kotlin.coroutines.CoroutineContext

/**
 * Unlike Ktor's, which waits on one NIO selector, every blocked call here holds a thread.
 */
class SelectorManager(val dispatcher: CoroutineContext = Dispatchers.IO) : Closeable {
  private val resources = Collections.synchronizedSet(LinkedHashSet<Closeable>())

  @Volatile
  private var closed = false

  /** Tracks [resource] so that closing the manager closes it too. */
  fun <T : Closeable> register(resource: T): T {
    check(!closed) { "SelectorManager is closed" }
    resources += resource
    return resource
  }

  fun unregister(resource: Closeable) {
    resources -= resource
  }

  override fun close() {
    closed = true
    val open = synchronized(resources) { resources.toList().also { resources.clear() } }
    open.forEach { runCatching { it.close() } }
  }
}
