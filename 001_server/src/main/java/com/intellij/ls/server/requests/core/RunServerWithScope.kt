/*
 * Wraps the created server in an AnalyzerLspServerImpl bound to the receiver scope and passes it
 * to the continuation, whose Consumed result is returned unchanged.
 */
package com.intellij.ls.server.requests.core

import com.intellij.ls.server.fus.FusLogger
import com.intellij.ls.server.update.UpdateChecker
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.lsp.implementation.LspClient
import com.jetbrains.lsp.protocol.InitializeParams
import com.jetbrains.lsp.protocol.InitializeResult
import fleet.util.async.Consumed
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun CoroutineScope.runServerWithScope(
  initProgress: MutableStateFlow<String?>,
  cc: suspend (AnalyzerLspServer) -> Consumed,
  server: LSServer,
  initializeResult: InitializeResult,
  config: LSConfiguration,
  lspClient: LspClient,
  initializeParams: InitializeParams,
  fusLogger: FusLogger,
  updateChecker: UpdateChecker,
): Consumed {
  // Clearing the progress message signals that server creation has finished, after the messages
  // published while lsServer was building it.
  initProgress.value = null
  // Every server starts with an empty list of pending workspace imports, shared through this flow with
  // the server being created.
  val pendingWorkspaceImports = MutableStateFlow(persistentListOf<ReloadWorkspaceEvent>())
  // Passing this scope ties the server's work to the supervisor scope opened by
  // runServerInCoroutineScope.
  return AnalyzerLspServerImpl(
    server,
    this,
    initializeResult,
    config,
    lspClient,
    initializeParams,
    pendingWorkspaceImports,
    fusLogger,
    updateChecker,
  ).run {
    // Inside run, this is the new server, not the coroutine scope.
    cc(this)
  }
}
