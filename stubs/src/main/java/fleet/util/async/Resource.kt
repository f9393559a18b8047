// Working replacement for the fleet library's fleet.util.async.Resource: an async resource, i.e. a
// producer that runs in a coroutine scope, hands its value to one consumer and releases it when the
// consumer returns.
package fleet.util.async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

/** What a consumer returns to its producer; only a consumer handed out by [resource] makes one. */
class Consumed internal constructor() {
  internal companion object {
    val INSTANCE = Consumed()
  }
}

/** A value that exists only while [use] runs. */
interface Resource<out T> {
  /** Acquires the value, runs [body] with it in a scope of its own, releases the value and returns the body's result. */
  suspend fun <U> use(body: suspend CoroutineScope.(T) -> U): U
}

/**
 * A resource whose [producer] acquires the value, passes it to the consumer (which suspends while the
 * value is in use and returns once the user is done with it), then releases the value and returns
 * what the consumer returned. Coroutines the producer launches in its receiver scope are cancelled
 * (and awaited) when the producer returns; one that fails fails the whole [Resource.use].
 */
fun <T> resource(producer: suspend CoroutineScope.(consumer: suspend (T) -> Consumed) -> Consumed): Resource<T> =
  ProducerResource(producer)

/** A resource that hands out [value] and has nothing to release. */
fun <T> resourceOf(value: T): Resource<T> = resource { consumer -> consumer(value) }

/** A resource of the value that [f] makes from this resource's value; both are held while it is used and released inner first. */
fun <T, U> Resource<T>.flatMap(f: suspend CoroutineScope.(T) -> Resource<U>): Resource<U> {
  val outer = this
  return resource { consumer ->
    outer.use { t -> f(t).use { u -> consumer(u) } }
  }
}

private class ProducerResource<T>(
  private val producer: suspend CoroutineScope.(consumer: suspend (T) -> Consumed) -> Consumed,
) : Resource<T> {
  override suspend fun <U> use(body: suspend CoroutineScope.(T) -> U): U = coroutineScope {
    val resourceJob = Job(coroutineContext.job)
    val resourceScope = CoroutineScope(coroutineContext + resourceJob)
    var consumed = false
    var result: U? = null
    try {
      resourceScope.producer { value ->
        check(!consumed) { "a resource hands its value to one consumer only once" }
        consumed = true
        result = coroutineScope { body(value) }
        Consumed.INSTANCE
      }
    }
    finally {
      withContext(NonCancellable) { resourceJob.cancelAndJoin() }
    }
    check(consumed) { "the resource producer returned without calling its consumer" }
    @Suppress("UNCHECKED_CAST")
    result as U
  }
}
