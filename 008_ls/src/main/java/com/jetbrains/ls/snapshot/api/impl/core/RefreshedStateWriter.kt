package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.snapshot.api.impl.core.rocks.FileIdMapping
import com.jetbrains.ls.snapshot.api.impl.core.rocks.FileUrlList
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import com.jetbrains.ls.snapshot.api.impl.core.rocks.WorkspaceWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.rocksdb.WriteBatch

/**
 * Merges the new file id mapping into the [TransientState] and runs invalidation
 * inside the workspace write, then replaces the analysis context, signals that
 * the index was updated and adds the written files to the indexing progress.
 */
internal class RefreshedStateWriter(
  private val workspace: Workspace,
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
) : WorkspaceWriter {

  override suspend fun write(
    invalidatedFiles: FileUrlList,
    mappingNovelty: FileIdMapping,
    writeBatch: WriteBatch,
  ) {
    // The mapping merge and the invalidation run inside one workspace write, so no other writer
    // can see the merged mapping without the invalidation.
    workspace.write { currentState ->
      // Invalidation runs against the state that already holds the new mapping.
      val updatedState = currentState.copy(
        fileIdMapping = currentState.fileIdMapping.merge(mappingNovelty)
      )
      val newState = withInvalidationContext(
        analyzer, workspace, writePluginSet, projectId, updatedState,
      ) { context, scope ->
        InvalidatedStateRefresh(updatedState, invalidatedFiles)(context, scope)
      }
      // The incoming write batch is returned unchanged together with the new state.
      newState to writeBatch
    }

    // The analysis context is rebuilt only after the workspace write has returned, so the new
    // context is created against the committed state.
    analysisContextDelegate.setAnalysisContext(
      createAnalysisContext(
        analysisScope,
        workspace,
        documentIndexer,
        analyzer,
        analysisPluginSet,
        projectId,
      )
    )

    // Listeners are signalled only after the new analysis context is in place, so anything
    // reacting to the update sees the refreshed context.
    indexUpdatedFlow.emit(Unit)
    // Add this batch's file count to the running progress; an UpToDate state
    // starts a new Running count with this writer's reason.
    while (true) {
      val prev = indexingProgressFlow.value
      // Example: Running with 40 files plus a batch of 10 invalidated files gives Running with 50
      // files and keeps the earlier reason.
      val newProgress = when (prev) {
        is LSServer.IndexingProgress.Running -> LSServer.IndexingProgress.Running(
          phase = LSServer.IndexingProgress.IndexingPhase.INDEXING,
          reason = prev.reason,
          filesCount = prev.filesCount + invalidatedFiles.size,
        )
        // Only Running and UpToDate are handled, so the when must stay exhaustive over the
        // progress states that can appear here.
        LSServer.IndexingProgress.UpToDate ->
          LSServer.IndexingProgress.Running(
            phase = LSServer.IndexingProgress.IndexingPhase.INDEXING,
            reason = reason,
            filesCount = invalidatedFiles.size,
          )
      }
      // compareAndSet fails if another writer changed the progress after it was read; the loop
      // then rereads the value and recomputes, so concurrent batches add their counts instead of
      // overwriting each other.
      if (indexingProgressFlow.compareAndSet(prev, newProgress)) break
    }
  }
}
