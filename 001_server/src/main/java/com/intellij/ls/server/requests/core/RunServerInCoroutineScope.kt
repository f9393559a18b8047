package com.intellij.ls.server.requests.core

import com.intellij.ls.server.fus.FusLogger
import com.intellij.ls.server.update.UpdateChecker
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.lsp.implementation.LspClient
import com.jetbrains.lsp.protocol.InitializeParams
import com.jetbrains.lsp.protocol.InitializeResult
import fleet.util.async.Consumed
import fleet.util.async.withSupervisor
import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun runServerInCoroutineScope(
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
  // The scope exists only for the duration of this call, and the result of the continuation is
  // returned once it leaves; a failing request handler (its coroutine runs in this scope) answers
  // with its error and leaves the scope and the other requests running.
  return withSupervisor { scope ->
    scope.runServerWithScope(
      initProgress,
      cc,
      server,
      initializeResult,
      config,
      lspClient,
      initializeParams,
      fusLogger,
      updateChecker
    )
  }
}
