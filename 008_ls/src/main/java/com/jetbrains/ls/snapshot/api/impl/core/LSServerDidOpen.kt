/*
 * Applies a didOpen to the transient state: the stored-text check runs inside
 * withInvalidationContext, then the opened document is upserted with its text, version and
 * language id. One Ref.BooleanRef is shared by didOpenWriter, LSServerDidOpen and
 * LSServerDidOpenCheck; only the check sets it, and the writer reads it after the call returns and
 * hands it to onInvalidated. The step produces no RocksDB write, so the second element of the pair
 * is null.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import org.rocksdb.WriteBatch

private class LSServerDidOpen(
  private val fileUrl: FileUrl,
  private val fileText: String,
  private val version: Int,
  private val languageId: String,

  private val invalidated: Ref.BooleanRef,

  private val analyzer: Analyzer,
  private val workspace: Workspace,
  private val writePluginSet: PluginSet,
  private val projectId: AnalyzerProjectId,
) {
  suspend operator fun invoke(scope: CoroutineScope, state: TransientState): Pair<TransientState, WriteBatch?> {
    // The check gets the incoming state and runs before the upsert; the state it returns,
    // unchanged or with fileUrl invalidated, is the one the document is upserted into.
    val transientState = withInvalidationContext(analyzer, workspace, writePluginSet, projectId, state, LSServerDidOpenCheck(fileText, state, invalidated, fileUrl)::invoke)
    return transientState.upsertDocument(fileUrl, fileText, version, languageId) to null
  }
}

/**
 * The workspace write for didOpen; after it ran, onInvalidated learns whether the open changed
 * what the analyzer sees.
 */
internal fun didOpenWriter(
  fileUrl: FileUrl,
  fileText: String,
  version: Int,
  languageId: String,
  onInvalidated: (Boolean) -> Unit,
  analyzer: Analyzer,
  workspace: Workspace,
  writePluginSet: PluginSet,
  projectId: AnalyzerProjectId,
): suspend CoroutineScope.(TransientState) -> Pair<TransientState, WriteBatch?> = { state ->
  val invalidated = Ref.BooleanRef()
  LSServerDidOpen(fileUrl, fileText, version, languageId, invalidated, analyzer, workspace, writePluginSet, projectId)(this, state)
    .also { onInvalidated(invalidated.element) }
}
