/*
 * Forwards each indexing event downstream as a one-element list, so batch consumers get exactly
 * one event per emission.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.ls.snapshot.api.impl.core.rocks.IndexingEvent

import kotlinx.coroutines.flow.FlowCollector

class LSServerIndexingEventListCollector(
  private val downstream: FlowCollector<List<IndexingEvent>>
) : FlowCollector<IndexingEvent> {
  override suspend fun emit(value: IndexingEvent) {
    downstream.emit(listOf(value))
  }
}
