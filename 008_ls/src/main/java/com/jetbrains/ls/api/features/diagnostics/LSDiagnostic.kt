/*
 * Builds the textDocument/diagnostic answer from every diagnostic provider in the configuration
 * whose languages match the document.
 */
package com.jetbrains.ls.api.features.diagnostics

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.ls.api.features.language.matches
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.DocumentDiagnosticParams
import com.jetbrains.lsp.protocol.DocumentDiagnosticReport
import kotlinx.coroutines.flow.toList

object LSDiagnostic {
  /**
   * A full report with the diagnostics of every provider that serves the document's language,
   * provider by provider.
   */
  suspend fun getDiagnostics(
    server: LSServer,
    config: LSConfiguration,
    context: LspHandlerContext,
    params: DocumentDiagnosticParams,
  ): DocumentDiagnosticReport {
    // Each matching provider's flow is collected to a list in turn, so diagnostics keep provider
    // order; with no matching provider the report has an empty item list.
    val diagnostics = config.entries.filterIsInstance<LSDiagnosticProvider>()
      .filter { provider -> provider.supportedLanguages.any { it.matches(params.textDocument.uri.uri) } }
      .flatMap { it.getDiagnostics(server, context, params).toList() }
    return DocumentDiagnosticReport(items = diagnostics)
  }
}
