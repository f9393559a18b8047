/*
 * Converts redundant-import findings from UnusedImportsVisitor into LSP diagnostics and turns
 * their fixes into quick-fix data. A finding's text range, severity, short name and description
 * fill the matching diagnostic fields. The given SimpleDiagnosticData is serialized to JSON into
 * the diagnostic's data field. The two public functions only forward to private helpers, and
 * UnusedImportsReadAction calls them for each finding.
 */
package com.jetbrains.ls.api.features.impl.java.unusedimports

import com.intellij.codeInsight.daemon.impl.analysis.UnusedImportsVisitor
import com.intellij.codeInsight.daemon.impl.quickfix.EnableOptimizeImportsOnTheFlyFix
import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModCommandAction
import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiJavaFile
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.util.toLspRange
import com.jetbrains.ls.api.features.impl.common.diagnostics.SimpleDiagnosticData
import com.jetbrains.ls.api.features.impl.common.diagnostics.SimpleDiagnosticQuickfixData
import com.jetbrains.ls.api.features.impl.common.utils.toLspSeverity
import com.jetbrains.ls.api.features.impl.common.utils.toLspTags
import com.jetbrains.ls.kotlinLsp.requests.core.ModCommandData
import com.jetbrains.lsp.protocol.Diagnostic
import com.jetbrains.lsp.protocol.LSP
import com.jetbrains.lsp.protocol.StringOrInt

/**
 * Severity is read twice, once for the LSP severity and once for the LSP tags. The range comes
 * from the import statement's text range, converted using the document.
 */
private fun UnusedImportsVisitor.RedundantImportInfo.toDiagnostic(document: Document, data: SimpleDiagnosticData): Diagnostic =
  Diagnostic(
    range = context().textRange.toLspRange(document),
    severity = severity().toLspSeverity(),
    code = StringOrInt.string(shortName()),
    message = description(),
    tags = severity().toLspTags(),
    data = LSP.json.encodeToJsonElement(SimpleDiagnosticData.serializer(), data),
  )

private fun collectQuickFixes(
  server: LSServer,
  file: PsiJavaFile,
  actions: List<ModCommandAction>,
): List<@JvmSuppressWildcards SimpleDiagnosticQuickfixData> =
  actions.mapNotNull { action ->
    when (action) {
      is EnableOptimizeImportsOnTheFlyFix -> null // not offered as a quick fix
      else -> {
        // No editor is passed, so the context is built from the PSI file alone.
        val actionContext = ActionContext.from(null, file)
        // Computes the fix's ModCommand without applying it to the file.
        val command = action.perform(actionContext)
        // Fixes whose command ModCommandData cannot represent are dropped from the list instead of
        // failing the whole diagnostic.
        val modCommandData = ModCommandData.from(command, server) ?: return@mapNotNull null
        SimpleDiagnosticQuickfixData(
          action.familyName,
          modCommandData,
        )
      }
    }
  }

fun UnusedImportsVisitor.RedundantImportInfo.diagnosticOf(document: Document, data: SimpleDiagnosticData): Diagnostic {
  return toDiagnostic(document, data)
}

fun quickFixesOf(server: LSServer, file: PsiJavaFile, actions: List<ModCommandAction>): List<@JvmSuppressWildcards SimpleDiagnosticQuickfixData> {
  return collectQuickFixes(server, file, actions)
}
