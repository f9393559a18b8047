package com.jetbrains.ls.api.features.symbols

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSLanguageSpecificConfigurationEntry
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.DocumentSymbol
import com.jetbrains.lsp.protocol.DocumentSymbolParams

/**
 * Answers textDocument/documentSymbol for documents of its languages: the declarations of the
 * document as a tree.
 */
interface LSDocumentSymbolProvider : LSLanguageSpecificConfigurationEntry {
  /**
   * Each symbol's selectionRange must lie inside its range, and a child's range inside its
   * parent's, as the LSP requires.
   */
  suspend fun getDocumentSymbols(server: LSServer, handlerContext: LspHandlerContext, params: DocumentSymbolParams): List<DocumentSymbol>
}
