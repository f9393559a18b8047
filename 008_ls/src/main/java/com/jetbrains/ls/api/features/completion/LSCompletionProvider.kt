package com.jetbrains.ls.api.features.completion

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSLanguageSpecificConfigurationEntry
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.CompletionList
import com.jetbrains.lsp.protocol.CompletionParams

/**
 * Answers textDocument/completion for documents of its languages.
 */
interface LSCompletionProvider : LSLanguageSpecificConfigurationEntry {
  /** Whether the items can be completed later by completionItem/resolve. */
  val supportsResolveRequest: Boolean

  /**
   * Returns the whole list at once; isIncomplete in the CompletionList tells the client whether to
   * ask again as typing continues.
   */
  suspend fun provideCompletion(server: LSServer, handlerContext: LspHandlerContext, params: CompletionParams): CompletionList
}
