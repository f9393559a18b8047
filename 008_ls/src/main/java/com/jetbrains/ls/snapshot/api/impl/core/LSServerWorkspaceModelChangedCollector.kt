/*
 * Wraps each workspace model change as IndexingEvent.WorkspaceModelChanged and forwards it
 * downstream, one output per input, without filtering or buffering.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.ls.snapshot.api.impl.core.rocks.IndexingEvent

import kotlinx.coroutines.flow.FlowCollector

class LSServerWorkspaceModelChangedCollector(
  private val downstream: FlowCollector<IndexingEvent.WorkspaceModelChanged>
) : FlowCollector<WorkspaceModelChange> {
  override suspend fun emit(value: WorkspaceModelChange) {
    downstream.emit(IndexingEvent.WorkspaceModelChanged(value))
  }
}
