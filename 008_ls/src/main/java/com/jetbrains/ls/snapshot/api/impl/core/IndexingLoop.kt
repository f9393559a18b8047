/*
 * Runs indexing by merging workspace model changes and file events into one flow that is folded
 * into an IndexingState. The fold starts from IndexingState.initial(). Each batch goes to the
 * reducer built by foldIndexingEvents, which gets the subscription session and all the other
 * constructor parameters, so state carries from one batch to the next. Only workspaceModelChanges
 * is used directly, as an event source.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.snapshot.api.impl.core.rocks.IndexingEvent
import com.jetbrains.ls.snapshot.api.impl.core.rocks.IndexingState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import fleet.util.async.Resource
import fleet.util.async.conflateReduce
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.fold
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

internal class IndexingLoop(
  private val workspaceModelChanges: MutableSharedFlow<WorkspaceModelChange>,
  private val indexerContext: Resource<AnalyzerContext>,
  private val indexingProgressFlow: MutableStateFlow<LSServer.IndexingProgress>,
  private val workspace: Workspace,
  private val initOptions: InitializeOptions,
  private val indexUpdatedFlow: MutableSharedFlow<Unit>,
  private val analyzer: Analyzer,
  private val writePluginSet: PluginSet,
  private val projectId: AnalyzerProjectId,
  private val analysisScope: CoroutineScope,
  private val documentIndexer: AnalyzerContext,
  private val analysisPluginSet: PluginSet,
  private val analysisContext: AutoClosableWrapper<RetainedResource<AnalyzerContext>>,
) {
  /**
   * Suspends until the merged flow completes; the final IndexingState that fold returns is
   * discarded.
   */
  suspend fun run() {
    // The subscription provides the session for the reducer and the file event flow, and use holds
    // it only while the fold runs.
    FileSubscription.subscription.use { subscription ->
      val (session, flow) = subscription
      // workspace model changes and file changes are merged into batches of indexing events
      merge(
        workspaceModelChanges.map { IndexingEvent.WorkspaceModelChanged(it) },
        flow.map { IndexingEvent.FileEvent(it) },
      )
        .map { listOf(it) }
        .conflateReduce { a, b -> a + b }
        .fold(IndexingState.initial(), foldIndexingEvents(indexerContext, indexingProgressFlow, workspace, initOptions, session, indexUpdatedFlow, analyzer, writePluginSet, projectId, analysisScope, documentIndexer, analysisPluginSet, analysisContext))
    }
  }
}
