/*
 * Creates the language server from the client's initialize parameters and configuration, then
 * starts it on its handlers context and returns whatever the continuation cc yields.
 */
package com.intellij.ls.server.requests.core

import com.intellij.ls.server.fus.FusLogger
import com.intellij.ls.server.update.UpdateChecker
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.ls.snapshot.api.impl.core.lsServer
import com.jetbrains.lsp.implementation.LspClient
import com.jetbrains.lsp.protocol.InitializeParams
import com.jetbrains.lsp.protocol.InitializeResult
import fleet.util.async.Consumed
import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun runLspServer(
  analyzer: Analyzer,
  initializeParams: InitializeParams,
  config: LSConfiguration,
  initProgress: MutableStateFlow<String?>,
  fusLogger: FusLogger,
  cc: suspend (AnalyzerLspServer) -> Consumed,
  initializeResult: InitializeResult,
  lspClient: LspClient,
  updateChecker: UpdateChecker,
): Consumed {
  val serverConfig = lsServerConfig(initializeParams, config)
  // Progress messages reported while the server is being created are written to initProgress;
  // runServerWithScope later resets it to null once the server is running.
  val resource = lsServer(analyzer, serverConfig) { initProgress.value = it }
  // The server is used only inside this block, and the block's Consumed result becomes this
  // function's result.
  return resource.use { server ->
    startServerOnHandlersContext(
      server,
      fusLogger,
      initializeParams,
      initProgress,
      cc,
      initializeResult,
      config,
      lspClient,
      updateChecker,
    )
  }
}
