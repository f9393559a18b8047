/*
 * Supplies debugger completion for a document: the PSI file is looked up inside a read action,
 * completion runs through completeInReadAction at the given position, and each resulting item is
 * converted against that same position.
 */
package com.jetbrains.ls.api.features.impl.java.completion

import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.jetbrains.dap.platform.adapter.XDebuggerAdapterCompletionSupport
import com.jetbrains.dap.protocol.CompletionItem
import com.jetbrains.lsp.protocol.Position

class CompletionProvider : XDebuggerAdapterCompletionSupport {
  override suspend fun computeCompletions(
    project: Project,
    document: Document,
    positionInCompletionEditor: Position,
  ): List<CompletionItem> {
    // A document with no PSI file yields an empty list rather than an error.
    val file = readAction { findPsiFile(project, document) } ?: return emptyList()
    val result = completeInReadAction(file, positionInCompletionEditor)

    return result.items.map { it.convert(positionInCompletionEditor) }
  }

  private fun findPsiFile(project: Project, document: Document): PsiFile? {
    return PsiDocumentManager.getInstance(project).getPsiFile(document)
  }

}
