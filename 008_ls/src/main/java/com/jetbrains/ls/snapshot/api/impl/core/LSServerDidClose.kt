package com.jetbrains.ls.snapshot.api.impl.core

import andel.text.charSequence
import com.intellij.ide.plugins.PluginSet
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import org.rocksdb.WriteBatch

private class LSServerDidClose(
  private val fileUrl: FileUrl,
  private val invalidated: Ref.BooleanRef,

  private val analyzer: Analyzer,
  private val workspace: Workspace,
  private val writePluginSet: PluginSet,
  private val projectId: AnalyzerProjectId
) {
  suspend operator fun invoke(scope: CoroutineScope, state: TransientState): Pair<TransientState, WriteBatch?> {
    // The open text is read before the document is removed; it is null when the file was never
    // opened, and didCloseLambda receives that null.
    val text = state.documents.textByFileUrl[fileUrl]?.view()?.charSequence()
    val transientState = withInvalidationContext(analyzer, workspace, writePluginSet, projectId, state, didCloseLambda(text, state, invalidated, fileUrl))
    // Removal happens after the invalidation pass, so that pass still sees the open document. No
    // write batch is produced.
    return transientState.removeDocument(fileUrl) to null
  }
}

/**
 * The workspace write for didClose; after it ran, onInvalidated learns whether the stored text
 * differed from the closed document.
 */
internal fun didCloseWriter(
  fileUrl: FileUrl,
  onInvalidated: (Boolean) -> Unit,
  analyzer: Analyzer,
  workspace: Workspace,
  writePluginSet: PluginSet,
  projectId: AnalyzerProjectId,
): suspend CoroutineScope.(TransientState) -> Pair<TransientState, WriteBatch?> = { state ->
  val invalidated = Ref.BooleanRef()
  LSServerDidClose(fileUrl, invalidated, analyzer, workspace, writePluginSet, projectId)(this, state)
    .also { onInvalidated(invalidated.element) }
}
