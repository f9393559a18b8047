/*
 * Builds the LSP request and notification handlers for one analyzer server session when the object
 * is constructed. The handlers are wrapped with the server's handler context and the given scope.
 * The initialized notification hands off to launchInitializedJobs. A reloadWorkspace request is
 * queued in the shared pendingWorkspaceImports flow and stays suspended until its deferred is
 * completed elsewhere. File-update and feature handlers are registered after these two.
 */
package com.intellij.ls.server.requests.core

import com.intellij.ls.server.fus.FusLogger
import com.intellij.ls.server.requests.features
import com.intellij.ls.server.update.UpdateChecker
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.ls.snapshot.api.impl.core.InitializeOptions
import com.jetbrains.lsp.implementation.LspClient
import com.jetbrains.lsp.implementation.LspHandlers
import com.jetbrains.lsp.implementation.LspHandlersBuilder
import com.jetbrains.lsp.implementation.lspHandlers
import com.jetbrains.lsp.implementation.serverInitiatedProgresses
import com.jetbrains.lsp.protocol.InitializeParams
import com.jetbrains.lsp.protocol.InitializeResult
import com.jetbrains.lsp.protocol.initialized
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class AnalyzerLspServerImpl(
  override val server: LSServer,
  serverScope: CoroutineScope,
  val initializeResult: InitializeResult,
  config: LSConfiguration,
  lspClient: LspClient,
  initializeParams: InitializeParams,
  pendingWorkspaceImports: MutableStateFlow<PersistentList<ReloadWorkspaceEvent>>,
  fusLogger: FusLogger,
  updateChecker: UpdateChecker,
) : AnalyzerLspServer {
  companion object {
    private fun LspHandlersBuilder.configureHandlers(
      configuration: LSConfiguration,
      server: LSServer,
      client: LspClient,
      params: InitializeParams,
      pendingWorkspaceImports: MutableStateFlow<PersistentList<ReloadWorkspaceEvent>>,
      fusLogger: FusLogger,
      updateChecker: UpdateChecker,
    ) {
      // Makes server and configuration implicit receivers for every registration below.
      with(server) {
        with(configuration) {
          // Created once per handler set, before initialized arrives, so the initialized jobs can
          // use the client's progress capabilities.
          val progresses = serverInitiatedProgresses(client, params.capabilities)
          notification(initialized) {
            launchInitializedJobs(this, server, configuration, params, progresses, pendingWorkspaceImports, fusLogger, updateChecker)
          }
          request(reloadWorkspace) { params ->
            val initializationOptions = params?.initializationOptions?.let { InitializeOptions.get(it) }
            // A fresh CompletableDeferred per request, so each caller waits on its own completion
            // signal.
            val event = ReloadWorkspaceEvent(CompletableDeferred(), initializationOptions)
            // update retries its compare-and-set on contention, so concurrent reloads each append
            // without losing another's event.
            pendingWorkspaceImports.update { it.add(event) }
            try {
              event.deferred.await()
            }
            finally {
              // Runs on completion and on cancellation alike, so the list holds only requests that
              // are still waiting.
              pendingWorkspaceImports.update { it.remove(event) }
            }
            // The response body is null; the client only learns that the reload finished.
            null
          }
          fileUpdateRequests()
          features()
        }
      }
    }
  }

  /**
   * Evaluated during construction, so every constructor argument is captured by the handlers at
   * that point.
   */
  val handlers: LspHandlers = withHandlersContext(
    lspHandlers {
      configureHandlers(config, server, lspClient, initializeParams, pendingWorkspaceImports, fusLogger, updateChecker)
    },
    server.handlersContext,
    serverScope,
  )
}
