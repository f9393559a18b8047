// Working replacement for the fleet library's fleet.util.async scope helpers: Job.use,
// withCoroutineScope, withSupervisor and catching.
package fleet.util.async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

/** Runs [body], then cancels this job and waits for it to finish, whatever the outcome of [body]. */
suspend fun <R> Job.use(body: suspend (Job) -> R): R =
  try {
    body(this)
  }
  finally {
    withContext(NonCancellable) { cancelAndJoin() }
  }

/**
 * Runs [body] with a child scope (as receiver and argument) that lives as long as [body] runs: when
 * [body] returns or throws, coroutines still running in it are cancelled and awaited. A failing child
 * fails the call.
 */
suspend fun <T> withCoroutineScope(body: suspend CoroutineScope.(scope: CoroutineScope) -> T): T =
  withChildScope(supervisor = false, body)

/** Like [withCoroutineScope], but a failing child does not cancel [body] or its siblings. */
suspend fun <T> withSupervisor(body: suspend CoroutineScope.(scope: CoroutineScope) -> T): T =
  withChildScope(supervisor = true, body)

private suspend fun <T> withChildScope(supervisor: Boolean, body: suspend CoroutineScope.(CoroutineScope) -> T): T =
  coroutineScope {
    val parent = coroutineContext.job
    val job = if (supervisor) SupervisorJob(parent) else Job(parent)
    val scope = CoroutineScope(coroutineContext + job)
    try {
      scope.body(scope)
    }
    finally {
      withContext(NonCancellable) { job.cancelAndJoin() }
    }
  }

/**
 * Runs [body] and captures its outcome; failures become [Result.failure], except the cancellation of
 * the calling coroutine, which is rethrown.
 */
suspend fun <T> catching(body: suspend CoroutineScope.() -> T): Result<T> =
  try {
    Result.success(coroutineScope(body))
  }
  catch (e: Throwable) {
    currentCoroutineContext().ensureActive()
    Result.failure(e)
  }
