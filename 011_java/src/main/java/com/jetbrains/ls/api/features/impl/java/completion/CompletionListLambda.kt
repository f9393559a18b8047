/*
 * Answers an LSP completion request by resolving the request's text document to a PSI file inside
 * a read action, then handing that file and the caret position to completeInReadAction. If the
 * document cannot be found, the result is null.
 */
package com.jetbrains.ls.api.features.impl.java.completion

import com.intellij.openapi.application.readAction
import com.intellij.openapi.vfs.findPsiFile
import com.intellij.psi.PsiFile
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.getProject
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.lsp.protocol.CompletionList
import com.jetbrains.lsp.protocol.CompletionParams

suspend fun completionList(context: LSAnalysisContext, params: CompletionParams): CompletionList? {
  val file = readAction {
    findPsiFile(params, context)
  } ?: return null
  return completeInReadAction(file, params.position)
}

private fun findPsiFile(params: CompletionParams, context: LSAnalysisContext): PsiFile? {
  val file = findVirtualFile(params.textDocument) ?: return null
  return file.findPsiFile(context.getProject())
}
