/*
 * Supplies Java compilation diagnostics for a document, and a document that is not source gives an
 * empty flow. Otherwise the file is analysed inside server.withAnalysisContextAndFileSettings with
 * a JavaDiagnosticsProvider, which receives this feature instance and so its quickFixBlacklist.
 * Each resulting diagnostic is then emitted.
 */
package com.jetbrains.ls.api.features.impl.java.analysis.diagnostics

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.withAnalysisContextAndFileSettings
import com.jetbrains.ls.api.features.diagnostics.LSCompilationDiagnosticProvider
import com.jetbrains.ls.api.features.impl.common.diagnostics.Blacklist
import com.jetbrains.ls.api.features.impl.common.diagnostics.DiagnosticSource
import com.jetbrains.ls.api.features.impl.javaBase.getLSJavaLanguage
import com.jetbrains.ls.api.features.language.LSLanguage
import com.jetbrains.ls.api.features.utils.isSource
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.Diagnostic
import com.jetbrains.lsp.protocol.DocumentDiagnosticParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class JavaDiagnosticsFeature(
  val quickFixBlacklist: Blacklist = Blacklist(),
) : LSCompilationDiagnosticProvider {
  override val supportedLanguages: Set<LSLanguage> = setOf(getLSJavaLanguage())

  override fun getDiagnostics(
    server: LSServer,
    handlerContext: LspHandlerContext,
    params: DocumentDiagnosticParams,
  ): Flow<Diagnostic> = flow {
    if (!params.textDocument.isSource) return@flow
    val fileUri = params.textDocument.uri
    val diagnostics = server.withAnalysisContextAndFileSettings(
      fileUri,
      JavaDiagnosticsProvider(params, server, this@JavaDiagnosticsFeature),
    )

    // Emission starts only after the analysis call has returned, so no value is emitted from
    // inside the analysis context.
    diagnostics.forEach { emit(it) }
  }

  companion object {
    /**
     * This one source is attached to the diagnostic data built in JavaCompilationErrors.
     */
    val diagnosticSource: DiagnosticSource = DiagnosticSource("javaCompilerDiagnostic")
  }
}
