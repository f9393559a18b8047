/*
 * Registers the unused-imports check as a diagnostic provider for the Java language only. Each
 * request gets a cold flow that builds a fresh DiagnosticsFlow and hands it the flow's own
 * collector.
 */
package com.jetbrains.ls.api.features.impl.java.unusedimports

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.diagnostics.LSDiagnosticProvider
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage
import com.jetbrains.ls.api.features.language.LSLanguage
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.Diagnostic
import com.jetbrains.lsp.protocol.DocumentDiagnosticParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object UnusedImportsDiagnosticProvider : LSDiagnosticProvider {
    /**
     * Built once and returned unchanged from supportedLanguages.
     */
    private val javaLanguages = setOf(LSJavaLanguage)

    override fun getDiagnostics(server: LSServer, handlerContext: LspHandlerContext, params: DocumentDiagnosticParams): Flow<Diagnostic> {
        // Nothing runs until the returned flow is collected, and each collection repeats the whole
        // analysis.
        return flow { DiagnosticsFlow(params, server).invoke(this) }
    }

    override val supportedLanguages: Set<LSLanguage>
        get() = javaLanguages
}
