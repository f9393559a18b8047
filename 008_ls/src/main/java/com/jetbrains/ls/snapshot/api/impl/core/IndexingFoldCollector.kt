/*
 * Folds one batch of indexing events into a new IndexingState. foldIndexingEvents returns a
 * suspending function that seeds a mutable reference with the current state and builds an
 * IndexingFoldCollector over it. It emits the batch once, then reads the reference back. The
 * collector wraps the state and events in an InvalidateAndRefresh operation, runs it through
 * indexerContext.use and stores the result in the reference. That reference is the only state the
 * two share, so the read must come after emit returns.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.analyzer.filewatcher.FileWatcher
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.snapshot.api.impl.core.rocks.IndexingEvent
import com.jetbrains.ls.snapshot.api.impl.core.rocks.IndexingState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace

import fleet.util.async.Resource

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The accumulator outlives a single emission: each emit reads its element and replaces it, so
 * repeated emits on one collector chain states, each batch building on the previous result.
 */
internal class IndexingFoldCollector<T> (
  private val accumulator: Ref.ObjectRef<Any?>,
  private val indexerContext: Resource<AnalyzerContext>,
  private val indexingProgressFlow: MutableStateFlow<LSServer.IndexingProgress>,
  private val workspace: Workspace,
  private val initOptions: InitializeOptions,
  private val fileWatcher: FileWatcher.WatchSession,
  private val indexUpdatedFlow: MutableSharedFlow<Unit>,
  private val analyzer: Analyzer,
  private val writePluginSet: PluginSet,
  private val projectId: AnalyzerProjectId,
  private val analysisScope: CoroutineScope,
  private val documentIndexer: AnalyzerContext,
  private val analysisPluginSet: PluginSet,
  private val analysisContextDelegate: AutoClosableWrapper<RetainedResource<AnalyzerContext>>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Precondition: the accumulator must already hold an IndexingState, or this cast throws
    // ClassCastException before any work starts.
    val indexingState = accumulator.element as IndexingState
    val events = value as List<IndexingEvent>

    val operation = InvalidateAndRefresh(
      indexingState, events,
      indexingProgressFlow, workspace, initOptions,
      fileWatcher, indexUpdatedFlow,
      analyzer,
      writePluginSet,
      projectId,
      analysisScope, documentIndexer, analysisPluginSet, analysisContextDelegate,
    )

    // The operation takes a CoroutineScope and an AnalyzerContext, which indexerContext.use is
    // expected to supply. The state is replaced only if the operation returns; if it throws, the
    // exception propagates and the accumulator keeps the old state.
    accumulator.element = indexerContext.use(operation)
  }
}

/**
 * The fold step of the indexing loop: the collector above, run for one batch on the given state.
 */
internal fun foldIndexingEvents(
  indexerContext: Resource<AnalyzerContext>,
  indexingProgressFlow: MutableStateFlow<LSServer.IndexingProgress>,
  workspace: Workspace,
  initOptions: InitializeOptions,
  fileWatcher: FileWatcher.WatchSession,
  indexUpdatedFlow: MutableSharedFlow<Unit>,
  analyzer: Analyzer,
  writePluginSet: PluginSet,
  projectId: AnalyzerProjectId,
  analysisScope: CoroutineScope,
  documentIndexer: AnalyzerContext,
  analysisPluginSet: PluginSet,
  analysisContextDelegate: AutoClosableWrapper<RetainedResource<AnalyzerContext>>,
): suspend (IndexingState, List<IndexingEvent>) -> IndexingState = { state, events ->
  val accumulator = Ref.ObjectRef<Any?>().apply { element = state }
  IndexingFoldCollector<List<IndexingEvent>>(accumulator, indexerContext, indexingProgressFlow, workspace, initOptions, fileWatcher, indexUpdatedFlow,
                                             analyzer, writePluginSet, projectId, analysisScope, documentIndexer, analysisPluginSet, analysisContextDelegate)
    .emit(events)
  accumulator.element as IndexingState
}
