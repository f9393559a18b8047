/*
 * Builds a suspend lambda that opens a workspace state over a RocksDB snapshot and transient
 * state, then passes it to the continuation cc.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import fleet.util.async.Consumed
import kotlinx.coroutines.CoroutineScope
import org.rocksdb.Snapshot

@Suppress("SSBasedInspection")
internal fun analysisContextLambda(
  workspace: Workspace,
  documentIndexer: AnalyzerContext,
  cc: suspend (WorkspaceState) -> Consumed
): suspend CoroutineScope.(Snapshot, TransientState) -> Consumed = { snapshot, state ->
  workspaceState(workspace, snapshot, state, documentIndexer).use {
    // use closes the workspace state once cc returns or throws, so cc must not keep it afterwards.
    cc(it)
  }
}
