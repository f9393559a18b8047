package com.jetbrains.ls.api.features.symbols

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSConfigurationEntry
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.WorkspaceSymbol
import com.jetbrains.lsp.protocol.WorkspaceSymbolParams

/**
 * Answers workspace/symbol: the symbols of the whole workspace that match the query. Not tied to a
 * document, so not to a language either.
 */
interface LSWorkspaceSymbolProvider : LSConfigurationEntry {
  /**
   * An empty query is allowed and asks for all symbols. The returned symbols may give only a URI
   * and omit a range.
   */
  suspend fun getWorkspaceSymbols(server: LSServer, handlerContext: LspHandlerContext, params: WorkspaceSymbolParams): List<WorkspaceSymbol>
}
