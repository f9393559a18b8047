package com.jetbrains.ls.api.features.diagnostics

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSLanguageSpecificConfigurationEntry
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.Diagnostic
import com.jetbrains.lsp.protocol.DocumentDiagnosticParams
import kotlinx.coroutines.flow.Flow

/**
 * Reports diagnostics of documents of its languages (textDocument/diagnostic, and the published
 * diagnostics of clients without pull support).
 */
interface LSDiagnosticProvider : LSLanguageSpecificConfigurationEntry {
  /**
   * LSDiagnostic collects this whole flow into a list before replying, so the flow must end for a
   * report to be sent.
   */
  fun getDiagnostics(server: LSServer, handlerContext: LspHandlerContext, params: DocumentDiagnosticParams): Flow<Diagnostic>
}

/**
 * A provider of the compiler's own errors and warnings.
 */
interface LSCompilationDiagnosticProvider : LSDiagnosticProvider
