/*
 * Exposes a file watcher session as a scoped resource. A background thread forwards the session's
 * events into a channel that consumers read as a Flow. Once the consumer's block finishes or
 * fails, the code tears down the session, the thread and the watcher in a fixed order and then
 * returns or rethrows the block's result.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.filewatcher.FileWatcher
import fleet.util.async.Resource
import fleet.util.async.resource
import fleet.util.channels.channels
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.withContext

internal data class FileSubscription private constructor(
  val fileWatcher: FileWatcher.WatchSession,
  val fileEvents: Flow<FileWatcher.Event>,
) {
  companion object {
    val subscription: Resource<FileSubscription> = resource<FileSubscription> { onSubscription ->
      val fileWatcher = FileWatcher()
      val session = fileWatcher.session()
      val (tx, rx) = channels<FileWatcher.Event>()

      // Forwards watcher events to the channel until the session ends.
      val producerThread = thread {
        var error: Throwable? = null
        try {
          while (true) {
            val event = session.nextEvent() ?: break
            // trySendBlocking blocks this thread while the channel is full.
            tx.trySendBlocking(event)
          }
        }
        catch (t: Throwable) {
          error = t
          throw t
        }
        finally {
          // Closing with the caught error passes the failure to the flow's collector, while null
          // ends the flow normally.
          tx.close(error)
        }
      }

      val result = kotlin.runCatching {
        val fileEvents = rx.consumeAsFlow()
        val subscription = FileSubscription(session, fileEvents)
        onSubscription(subscription)
      }

      // NonCancellable makes cleanup finish even if the caller was cancelled, and the IO
      // dispatcher absorbs the blocking join.
      withContext(NonCancellable + Dispatchers.IO) {
        session.close()
        // Joining before destroy means the session is destroyed only after the producer thread has
        // stopped.
        producerThread.join()
        session.destroy()
        fileWatcher.destroy()
      }
      result.getOrThrow()
    }
  }
}
