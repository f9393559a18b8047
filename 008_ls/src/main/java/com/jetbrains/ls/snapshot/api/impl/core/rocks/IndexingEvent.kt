/*
 * Sealed set of two indexing inputs: a workspace model change or a file watcher event, each
 * wrapped unchanged.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.filewatcher.FileWatcher
import com.jetbrains.ls.snapshot.api.impl.core.WorkspaceModelChange

sealed interface IndexingEvent {
  data class WorkspaceModelChanged(val change: WorkspaceModelChange) : IndexingEvent
  data class FileEvent(val event: FileWatcher.Event) : IndexingEvent
}
