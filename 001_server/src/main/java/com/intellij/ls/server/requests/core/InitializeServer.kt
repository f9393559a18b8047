/*
 * Keeps a client-visible progress open while the initialization status flow emits non-null
 * messages.
 */
package com.intellij.ls.server.requests.core

import com.jetbrains.lsp.implementation.LspClient
import com.jetbrains.lsp.implementation.withProgress
import com.jetbrains.lsp.protocol.InitializeParams
import com.jetbrains.lsp.protocol.WorkDoneProgress
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.takeWhile

/**
 * Reports server initialization progress to the client.
 * Progress finishes as soon as [initProgress] becomes null.
 */
internal suspend fun initializeServer(
  lspClient: LspClient,
  initializeParams: InitializeParams,
  initProgress: MutableStateFlow<String?>,
) {
  lspClient.withProgress(initializeParams.workDoneToken, "Initializing server") { reporter ->
    initProgress.takeWhile { it != null }.collect {
      reporter.report(WorkDoneProgress.Report(message = it))
    }
    // The lambda's result, returned only after the status updates stop.
    WorkDoneProgress.End("Server initialized")
  }
}
