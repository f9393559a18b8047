package com.jetbrains.ls.api.features.semanticTokens

import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.findDocument
import com.intellij.psi.PsiFile
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.util.findPsiFile
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.ls.api.features.LSLanguageSpecificConfigurationEntry
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.Range
import com.jetbrains.lsp.protocol.TextDocumentIdentifier

/**
 * Colours documents of its languages (textDocument/semanticTokens/full and range).
 */
interface LSSemanticTokensProvider : LSLanguageSpecificConfigurationEntry {
  /**
   * Merged into the shared legend by name. Tokens whose type is in no provider's list are dropped
   * when encoding.
   */
  val supportedTokenTypes: List<LSSemanticTokenType>
  val supportedTokenModifiers: List<LSSemanticTokenModifier>

  /**
   * The tokens of the document, or of [range] of it when given; empty when the document is not
   * found.
   */
  suspend fun getSemanticTokens(
    server: LSServer,
    handlerContext: LspHandlerContext,
    textDocument: TextDocumentIdentifier,
    range: Range?,
  ): List<LSSemanticTokenWithRange>
}

/**
 * A provider that computes the tokens from the PSI file of the document, in a read action.
 */
abstract class LSSemanticTokensProviderBase : LSSemanticTokensProvider {
  /**
   * Runs inside a read action, so it must not write PSI or documents. [documentRange] is null when
   * the whole document is asked for.
   */
  abstract fun getSemanticTokens(server: LSServer, psiFile: PsiFile, document: Document, documentRange: Range?): List<LSSemanticTokenWithRange>

  override suspend fun getSemanticTokens(
    server: LSServer,
    handlerContext: LspHandlerContext,
    textDocument: TextDocumentIdentifier,
    range: Range?,
  ): List<LSSemanticTokenWithRange> = server.withAnalysisContext { context, _ ->
    readAction {
      // A missing file, PSI file or document gives no tokens rather than an error.
      val file = textDocument.findVirtualFile() ?: return@readAction emptyList()
      val psiFile = context.findPsiFile(file) ?: return@readAction emptyList()
      val document = file.findDocument() ?: return@readAction emptyList()
      getSemanticTokens(server, psiFile, document, range)
    }
  }
}
