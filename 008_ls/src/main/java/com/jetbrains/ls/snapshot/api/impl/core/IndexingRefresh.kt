/*
 * Runs one index refresh starting from an invalidated indexing state. It feeds the file watcher's
 * changes in as the refresh transaction and hands the result to a RefreshedStateWriter. Most
 * constructor values are passed straight through to that writer.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.analyzer.filewatcher.FileWatcher
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.snapshot.api.impl.core.rocks.DirectoryWatcher
import com.jetbrains.ls.snapshot.api.impl.core.rocks.IndexingState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import io.opentelemetry.api.trace.Span
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds two analyzer contexts and two plugin sets: indexerContext drives the refresh itself, while
 * documentIndexer and both plugin sets go only to the writer.
 */
internal class IndexingRefresh(
  private val span: Span,
  private val invalidatedState: IndexingState,
  private val workspace: Workspace,
  private val indexerContext: AnalyzerContext,
  private val fileWatcher: FileWatcher.WatchSession,
  private val indexUpdatedFlow: MutableSharedFlow<Unit>,
  private val indexingProgressFlow: MutableStateFlow<LSServer.IndexingProgress>,
  private val analyzer: Analyzer,
  private val writePluginSet: PluginSet,
  private val projectId: AnalyzerProjectId,
  private val analysisScope: CoroutineScope,
  private val documentIndexer: AnalyzerContext,
  private val analysisPluginSet: PluginSet,
  private val analysisContextDelegate: AutoClosableWrapper<RetainedResource<AnalyzerContext>>,
  private val reason: LSServer.IndexingProgress.Reason,
) {
  suspend operator fun invoke(scope: CoroutineScope): IndexingState {
    // Derived from the watch session on each invoke and passed to refreshIndex as its refresh
    // transaction.
    val refreshTransaction = DirectoryWatcher.fromFileWatcher(fileWatcher)
    // The writer receives the update and progress flows, the analysis-side scope and context
    // wrapper, and the reason given for this refresh.
    val writer = RefreshedStateWriter(
      workspace,
      indexUpdatedFlow,
      indexingProgressFlow,
      analyzer,
      writePluginSet,
      projectId,
      analysisScope,
      documentIndexer,
      analysisPluginSet,
      analysisContextDelegate,
      reason,
    )
    // The returned IndexingState is whatever refreshIndex yields from invalidatedState using
    // indexerContext and the writer.
    return invalidatedState.refreshIndex(workspace, indexerContext, refreshTransaction, writer = writer)
  }
}
