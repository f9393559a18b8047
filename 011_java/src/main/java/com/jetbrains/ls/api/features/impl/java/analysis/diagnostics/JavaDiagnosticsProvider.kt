/*
 * Computes error diagnostics for one Java document and attaches to each the serialized data that
 * CodeActionFlow later decodes to offer fixes. invoke runs collectDiagnostics inside a read
 * action. collectDiagnostics resolves the file, document and PSI, then passes each compilation
 * error through createErrorData and toDiagnostic. An error whose data cannot be built is logged
 * and skipped, so one bad error does not lose the others.
 */
package com.jetbrains.ls.api.features.impl.java.analysis.diagnostics

import com.intellij.codeInsight.daemon.ProblemHighlightFilter
import com.intellij.java.codeserver.highlighting.errors.JavaCompilationError
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.rethrowControlFlowException
import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.findDocument
import com.intellij.openapi.vfs.findPsiFile
import com.intellij.psi.PsiJavaFile
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.getProject
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.ls.api.core.util.toLspRange
import com.jetbrains.ls.api.features.impl.common.diagnostics.SimpleDiagnosticData
import com.jetbrains.lsp.protocol.Diagnostic
import com.jetbrains.lsp.protocol.DiagnosticSeverity
import com.jetbrains.lsp.protocol.DocumentDiagnosticParams
import com.jetbrains.lsp.protocol.LSP
import com.jetbrains.lsp.protocol.StringOrInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Implements a suspend function type, so an instance can be passed wherever such a lambda over an
 * analysis context and scope is expected.
 */
internal class JavaDiagnosticsProvider(
  private val params: DocumentDiagnosticParams,
  private val server: LSServer,
  private val feature: JavaDiagnosticsFeature,
) : suspend (LSAnalysisContext, CoroutineScope) -> List<Diagnostic> {

  /**
   * PSI and document access needs read access, and one read action keeps the file, document and
   * errors consistent during collection.
   */
  override suspend fun invoke(analysisContext: LSAnalysisContext, scope: CoroutineScope): List<Diagnostic> = readAction {
    collectDiagnostics(params, analysisContext, scope, server, feature)
  }

  companion object {
    private fun createErrorData(
      scope: CoroutineScope,
      server: LSServer,
      file: PsiJavaFile,
      feature: JavaDiagnosticsFeature,
      e: JavaCompilationError<*, *>,
    ): Pair<JavaCompilationError<*, *>, SimpleDiagnosticData>? {
      val data = runCatching {
        createDiagnosticData(server, e, file, feature.quickFixBlacklist)
      }.onFailure {
        // Control-flow exceptions such as cancellation are rethrown here instead of being logged
        // and swallowed like ordinary failures.
        it.rethrowControlFlowException()
        LOG.warn("Failed to create diagnostic data for error ${e.description()}", it)
      }.getOrNull() ?: return null
      return e to data
    }

    /**
     * The error's range is mapped to LSP positions through the document, and the error kind's key
     * becomes the string diagnostic code.
     */
    private fun toDiagnostic(document: Document, pair: Pair<JavaCompilationError<*, *>, SimpleDiagnosticData>): Diagnostic {
      val (e, data) = pair
      return Diagnostic(
        range = e.range().toLspRange(document),
        severity = DiagnosticSeverity.Error,
        code = e.kind().key().let { StringOrInt.string(it) },
        message = e.description(),
        data = LSP.json.encodeToJsonElement(data)
      )
    }

    private fun collectDiagnostics(
      params: DocumentDiagnosticParams,
      context: LSAnalysisContext,
      scope: CoroutineScope,
      server: LSServer,
      feature: JavaDiagnosticsFeature,
    ): List<Diagnostic> {
      // Each lookup here ends with an empty list if it fails: no virtual file, no document, or a
      // file that is not Java.
      val file = params.textDocument.findVirtualFile() ?: return emptyList()
      val document = file.findDocument() ?: return emptyList()
      val psi = file.findPsiFile(context.getProject()) as? PsiJavaFile ?: return emptyList()
      // Files the highlight filter excludes yield no diagnostics at all.
      if (!ProblemHighlightFilter.shouldHighlightFile(psi)) return emptyList()
      // As a sequence, each error is fully converted before the next is taken, and a failed error
      // simply vanishes between the two mapping steps.
      return collectJavaErrors(psi).asSequence()
        .mapNotNull { createErrorData(scope, server, psi, feature, it) }
        .map { toDiagnostic(document, it) }
        .toList()
    }
  }
}
