/*
 * Turns a flow of workspace model changes into a flow of indexing events by running the upstream
 * again for each collector.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.ls.snapshot.api.impl.core.rocks.IndexingEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LSServerWorkspaceModelChangedFlow(
  private val upstream: Flow<WorkspaceModelChange>
) : Flow<IndexingEvent.WorkspaceModelChanged> {
  override suspend fun collect(collector: FlowCollector<IndexingEvent.WorkspaceModelChanged>) {
    // Emission stays in the caller's coroutine and no buffering is added.
    upstream.collect(LSServerWorkspaceModelChangedCollector(collector))
  }
}
