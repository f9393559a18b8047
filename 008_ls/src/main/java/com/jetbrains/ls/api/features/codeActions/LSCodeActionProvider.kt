package com.jetbrains.ls.api.features.codeActions

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSLanguageSpecificConfigurationEntry
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.CodeAction
import com.jetbrains.lsp.protocol.CodeActionKind
import com.jetbrains.lsp.protocol.CodeActionParams
import kotlinx.coroutines.flow.Flow

/**
 * Answers textDocument/codeAction for documents of its languages.
 */
interface LSCodeActionProvider : LSLanguageSpecificConfigurationEntry {
  /** The only kinds of actions this provider returns; announced in the server capabilities. */
  val providesOnlyKinds: Set<CodeActionKind>

  /**
   * LSCodeActions calls this only for documents in one of supportedLanguages, and collects
   * providers one after another, so a slow flow delays the rest.
   */
  fun getCodeActions(server: LSServer, handlerContext: LspHandlerContext, params: CodeActionParams): Flow<CodeAction>
}
