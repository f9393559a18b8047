/*
 * Runs a suspending block again after each failure other than cancellation, with doubling waits,
 * until it succeeds or the timeout budget is used up.
 */
package com.jetbrains.ls.api.core.util

import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
suspend inline fun <T> retryWithBackOff(
  timeout: Duration = 30.seconds,
  onError: (Exception, backoff: Duration) -> Unit = { _, _ -> },
  block: suspend () -> T,
): T {
  var backoff = 2.seconds
  var remaining = timeout

  while (true) {
    try {
      return block()
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Exception) {
      if (remaining <= Duration.ZERO) throw e
      onError(e, backoff)
      val delayTime = minOf(backoff, remaining)
      delay(delayTime)
      remaining -= delayTime
      // With a 30s timeout, the waits are 2, 4, 8, 15 and then the last 1s, after which the next
      // failure is rethrown.
      backoff = minOf(backoff * 2, timeout / 2)
    }
  }
}
