/*
 * Adapts a downstream collector of indexing file events to accept raw file watcher events,
 * wrapping each one before passing it on.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.filewatcher.FileWatcher
import com.jetbrains.ls.snapshot.api.impl.core.rocks.IndexingEvent

import kotlinx.coroutines.flow.FlowCollector

class LSServerFileEventCollector(
  private val downstream: FlowCollector<IndexingEvent.FileEvent>
) : FlowCollector<FileWatcher.Event> {
  override suspend fun emit(value: FileWatcher.Event) {
    downstream.emit(IndexingEvent.FileEvent(value))
  }
}
