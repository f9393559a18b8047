/*
 * Turns a flow of file watcher events into a flow of indexing file events by running the upstream
 * again for each collector.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.filewatcher.FileWatcher
import com.jetbrains.ls.snapshot.api.impl.core.rocks.IndexingEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LSServerFileEventFlow(
  private val upstream: Flow<FileWatcher.Event>
) : Flow<IndexingEvent.FileEvent> {
  override suspend fun collect(collector: FlowCollector<IndexingEvent.FileEvent>) {
    // Emission stays in the caller's coroutine and no buffering is added.
    upstream.collect(LSServerFileEventCollector(collector))
  }
}
