/*
 * Handles one diagnostics request. It returns at once for documents that aren't source files.
 * Otherwise it runs the unused-import analysis inside the server's analysis context for the
 * document URI, then emits each resulting diagnostic to the collector in order.
 */
package com.jetbrains.ls.api.features.impl.java.unusedimports

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.withAnalysisContextAndFileSettings
import com.jetbrains.ls.api.features.utils.isSource
import com.jetbrains.lsp.protocol.Diagnostic
import com.jetbrains.lsp.protocol.DocumentDiagnosticParams
import kotlinx.coroutines.flow.FlowCollector

internal class DiagnosticsFlow(val params: DocumentDiagnosticParams, val server: LSServer) {
    suspend operator fun invoke(collector: FlowCollector<Diagnostic>) {
        if (!params.textDocument.isSource()) return

        val diagnostics = server.withAnalysisContextAndFileSettings(params.textDocument.uri) { analysisContext, _ ->
            UnusedImportsReadAction(params, server).invoke(analysisContext)
        }

        // Emitting starts only after the analysis block returns, so a slow collector does not hold
        // the analysis context.
        diagnostics.forEach { collector.emit(it) }
    }
}
