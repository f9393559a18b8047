/*
 * Computes unused-import diagnostics for one document under a read action. It resolves the virtual
 * file, its text document and its Java PSI file, asks UnusedImportsVisitor for import problems,
 * and maps each redundant import to a diagnostic that carries its quick fixes. If any lookup
 * returns null, the result is an empty list, not an error.
 */
package com.jetbrains.ls.api.features.impl.java.unusedimports

import com.intellij.codeInsight.daemon.impl.analysis.UnusedImportsVisitor
import com.intellij.openapi.application.readAction
import com.intellij.openapi.vfs.findDocument
import com.intellij.openapi.vfs.findPsiFile
import com.intellij.psi.PsiJavaFile
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.project
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.ls.api.features.impl.common.diagnostics.LSCommonInspectionDiagnosticProvider
import com.jetbrains.ls.api.features.impl.common.diagnostics.SimpleDiagnosticData
import com.jetbrains.lsp.protocol.Diagnostic
import com.jetbrains.lsp.protocol.DocumentDiagnosticParams

internal class UnusedImportsReadAction(val params: DocumentDiagnosticParams, val server: LSServer) {
    /**
     * Both finding collection and quick-fix computation happen inside this single read action.
     */
    suspend operator fun invoke(analysisContext: LSAnalysisContext): List<Diagnostic> = readAction {
        collectDiagnostics(params, analysisContext, server)
    }

    private fun collectDiagnostics(
        params: DocumentDiagnosticParams,
        analysisContext: LSAnalysisContext,
        server: LSServer,
    ): List<Diagnostic> {
        val file = params.textDocument.findVirtualFile()
            ?: return emptyList()

        val document = file.findDocument()
            ?: return emptyList()

        // Files that do not resolve to a Java PSI file produce no diagnostics.
        val psiFile = file.findPsiFile(analysisContext.project) as? PsiJavaFile
            ?: return emptyList()

        val problems = UnusedImportsVisitor.getImportProblems(psiFile)
            ?: return emptyList()

        return problems.redundantImportInfoList().map { info ->
            val quickFixes = quickFixesOf(server, psiFile, info.fixes())
            // Each diagnostic's data pairs the common inspection source with the fixes computed
            // for that finding.
            info.diagnosticOf(document, SimpleDiagnosticData(LSCommonInspectionDiagnosticProvider.diagnosticSource, quickFixes))
        }
    }
}
