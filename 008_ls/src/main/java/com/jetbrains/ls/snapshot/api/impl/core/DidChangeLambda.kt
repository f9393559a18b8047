/*
 * Builds the transient-state update for a document change. Inside withInvalidationContext it
 * invalidates the given urls. It then applies the change events for fileUrl to the state that call
 * returns. The result is paired with null, so this change yields no RocksDB write batch.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import com.jetbrains.lsp.protocol.TextDocumentContentChangeEvent
import kotlinx.coroutines.CoroutineScope
import org.rocksdb.WriteBatch

/**
 * Invalidation happens before the edits are applied, so the edits land on a state where urls are
 * already invalidated. The two arguments passed to the invalidation block are ignored.
 */
@Suppress("SSBasedInspection")
internal fun didChangeLambda(
  fileUrl: FileUrl,
  changes: List<TextDocumentContentChangeEvent>,
  urls: List<FileUrl>,
  analyzer: Analyzer,
  workspace: Workspace,
  writePluginSet: PluginSet,
  projectId: AnalyzerProjectId
): suspend CoroutineScope.(TransientState) -> Pair<TransientState, WriteBatch?> = { state ->
  val newState = withInvalidationContext(analyzer, workspace, writePluginSet, projectId, state) { _, _ ->
    state.invalidate(urls)
  }
  newState.applyDocumentChanges(fileUrl, changes) to null
}
