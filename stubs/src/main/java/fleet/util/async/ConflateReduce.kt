// Working replacement for the fleet library's fleet.util.async.conflateReduce: a conflating flow
// operator that merges the items a slow collector has not taken yet.
package fleet.util.async

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Collects this flow concurrently with the downstream collector; items that arrive while the
 * collector is busy are folded with [reduce] (oldest first) into one item, emitted when it is ready.
 * No item is lost.
 */
fun <T> Flow<T>.conflateReduce(reduce: (T, T) -> T): Flow<T> {
  val upstream = this
  return flow {
    coroutineScope {
      val lock = Any()
      var pending: Any? = NONE
      val signal = Channel<Unit>(Channel.CONFLATED)
      launch {
        try {
          upstream.collect { item ->
            synchronized(lock) {
              @Suppress("UNCHECKED_CAST")
              pending = if (pending === NONE) item else reduce(pending as T, item)
            }
            signal.send(Unit)
          }
        }
        finally {
          signal.close()
        }
      }
      for (unit in signal) {
        val item = synchronized(lock) { pending.also { pending = NONE } }
        @Suppress("UNCHECKED_CAST")
        if (item !== NONE) emit(item as T)
      }
    }
  }
}

private val NONE = Any()
