/*
 * Records the server creation with the client info from the initialize request, then runs the rest
 * of startup, including the continuation, on the server's handlers context.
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
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

internal suspend fun startServerOnHandlersContext(
  server: LSServer,
  fusLogger: FusLogger,
  initializeParams: InitializeParams,
  initProgress: MutableStateFlow<String?>,
  cc: suspend (AnalyzerLspServer) -> Consumed,
  initializeResult: InitializeResult,
  config: LSConfiguration,
  lspClient: LspClient,
  updateChecker: UpdateChecker,
): Consumed {
  // Logged once per call, before the switch to the handlers context.
  fusLogger.logServerCreated(initializeParams.clientInfo)
  // Everything below, from the supervisor scope to cc, runs in server.handlersContext, and cc's
  // Consumed result is returned through withContext.
  return withContext(server.handlersContext) {
    runServerInCoroutineScope(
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
