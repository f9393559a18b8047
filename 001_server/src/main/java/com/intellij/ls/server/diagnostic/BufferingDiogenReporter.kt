package com.intellij.ls.server.diagnostic

import com.intellij.ide.plugins.PluginSet
import fleet.util.async.Resource
import fleet.util.async.resource
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Thread-safe, non-blocking [DiogenReporter] implementation that forwards reports to
 * the raw reporter given to [asResource] in a background coroutine.
 *
 * No more than 256 reports are buffered; the oldest ones are dropped on overflow. Identical
 * reports (as indicated by [ErrorReport.dedupHash] not being unique among recently sent ones)
 * are only transmitted once.
 */
internal class BufferingDiogenReporter(private val sanitize: Boolean) : DiogenReporter {

  private val reportAttributes = ReportAttributes(sanitize)

  private val recentlySent = RecentHashes(DEDUP_CAPACITY)

  // Monitoring of dropped reports
  private val droppedReports = AtomicInteger()
  private val firstDropLogged = AtomicBoolean()

  @Volatile
  var pluginSet: PluginSet? = null

  private val channel = Channel<ErrorReport>(CHANNEL_CAPACITY, BufferOverflow.DROP_OLDEST) { unsentReport ->
    onReportDropped(unsentReport)
  }

  override fun submit(throwable: Throwable) {
    val report = throwable.toErrorReport(sanitize, pluginSet)
    // send only if no similar report has been sent recently
    if (recentlySent.add(report.dedupHash)) {
      // With DROP_OLDEST the send never fails; overflow evicts the oldest queued report through
      // onReportDropped instead.
      channel.trySend(report)
    }
  }

  private fun onReportDropped(report: ErrorReport) {
    // A dropped report was never sent, so its hash is released; otherwise later occurrences of the
    // same error would be deduplicated away.
    recentlySent.remove(report.dedupHash)
    droppedReports.incrementAndGet()
    // Only the first overflow is logged here; the total count is logged once at shutdown.
    if (firstDropLogged.compareAndSet(false, true)) {
      LOG.warn("Some error reports will not be sent due to sending queue overflow")
    }
  }

  fun asResource(rawReporter: Resource<suspend (body: ByteArray) -> Int>): Resource<DiogenReporter> =
    resource { cc ->
      rawReporter.use { delegate ->
        val senderJob = launch(CoroutineName("diogen error reporter") + Dispatchers.IO) {
          for (report in channel) {
            try {
              val statusCode = delegate(reportAttributes.encodeReport(report))
              check(statusCode in 200..299) {
                "Failed to submit error report: HTTP $statusCode"
              }
            }
            catch (e: Throwable) {
              // Rethrows when the sender is cancelled, so cancellation during shutdown is not
              // logged as a failed report and the loop stops.
              currentCoroutineContext().ensureActive()
              // Forgetting the hash lets an identical error be reported again later instead of
              // being suppressed as already sent.
              recentlySent.remove(report.dedupHash)
              LOG.warn("Failed to submit error report", e)
            }
          }
        }
        try {
          cc(this@BufferingDiogenReporter)
        }
        finally {
          channel.close()
          // give pending reports a limited time to be sent, then stop the sender
          if (withTimeoutOrNull(FLUSH_TIMEOUT) { senderJob.join() } == null) {
            senderJob.cancelAndJoin()
          }
          logDroppedReports()
        }
      }
    }

  private fun logDroppedReports() {
    val totalDropped = droppedReports.get()
    // A single drop was already announced by the first-drop warning, so the total is logged only
    // when it adds information.
    if (totalDropped > 1) {
      LOG.warn("Unsent reports due to sending queue overflow: $totalDropped")
    }
  }
}
