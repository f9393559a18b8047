package com.jetbrains.ls.api.features.inlayHints

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSLanguageSpecificConfigurationEntry
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.InlayHint
import com.jetbrains.lsp.protocol.InlayHintParams

/**
 * Answers textDocument/inlayHint for documents of its languages, and inlayHint/resolve for the
 * hints whose data names this provider.
 */
interface LSInlayHintsProvider : LSLanguageSpecificConfigurationEntry {
  /**
   * Hints that need resolving should carry data naming this provider, because the resolve request
   * brings back only the hint itself.
   */
  suspend fun getInlayHints(server: LSServer, handlerContext: LspHandlerContext, params: InlayHintParams): List<InlayHint>

  /** Completes [hint] (e.g. the locations its label parts lead to); returns it unchanged when nothing is to add. */
  suspend fun resolveInlayHint(server: LSServer, handlerContext: LspHandlerContext, hint: InlayHint): InlayHint
}
