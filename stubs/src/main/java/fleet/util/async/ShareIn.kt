// Working replacement for the fleet library's fleet.util.async.shareIn and SharingMode: one running
// resource shared by all of its concurrent users.
package fleet.util.async

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** When a shared resource runs. */
sealed interface SharingMode {
  /** Started by the first user, kept while any user holds it, released when the last one is done. */
  class WhileUsed : SharingMode
}

/**
 * Shares this resource among its users: the underlying resource runs in [scope] (not in the users'
 * coroutines), and every concurrent [Resource.use] gets the same value.
 */
fun <T> Resource<T>.shareIn(scope: CoroutineScope, sharingMode: SharingMode): Resource<T> =
  when (sharingMode) {
    is SharingMode.WhileUsed -> SharedWhileUsed(this, scope)
  }

private class SharedWhileUsed<T>(private val source: Resource<T>, private val scope: CoroutineScope) : Resource<T> {
  private class Session<T>(val value: CompletableDeferred<T>, val release: CompletableDeferred<Unit>, var job: Job? = null)

  private val mutex = Mutex()
  private var users = 0
  private var current: Session<T>? = null

  override suspend fun <U> use(body: suspend CoroutineScope.(T) -> U): U {
    val session = mutex.withLock {
      val running = current?.takeIf { it.job?.isActive == true }
      val session = running ?: start()
      if (running == null) users = 0
      current = session
      users++
      session
    }
    try {
      val value = session.value.await()
      return coroutineScope { body(value) }
    }
    finally {
      withContext(NonCancellable) {
        mutex.withLock {
          if (current === session && --users == 0) {
            current = null
            session.release.complete(Unit)
          }
        }
      }
    }
  }

  private fun start(): Session<T> {
    val session = Session<T>(CompletableDeferred(), CompletableDeferred())
    val job = scope.launch {
      try {
        source.use { value ->
          session.value.complete(value)
          session.release.await()
        }
      }
      catch (e: Throwable) {
        session.value.completeExceptionally(e)
      }
    }
    // also covers a scope that is cancelled before the holder starts
    job.invokeOnCompletion { cause ->
      session.value.completeExceptionally(cause ?: IllegalStateException("shared resource is released"))
    }
    session.job = job
    return session
  }
}
