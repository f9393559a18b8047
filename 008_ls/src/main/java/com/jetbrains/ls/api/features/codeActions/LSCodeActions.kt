/*
 * Combines the code action providers of a configuration: one function gives the kinds they declare
 * for the server capabilities, and the other streams the actions of the providers whose languages
 * match the requested document.
 */
package com.jetbrains.ls.api.features.codeActions

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.ls.api.features.language.matches
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.CodeAction
import com.jetbrains.lsp.protocol.CodeActionKind
import com.jetbrains.lsp.protocol.CodeActionParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

object LSCodeActions {
  /**
   * The kinds all code action providers together may return, each once.
   */
  fun supportedCodeActionKinds(config: LSConfiguration): List<CodeActionKind> =
    config.entries.filterIsInstance<LSCodeActionProvider>().flatMap { it.providesOnlyKinds }.distinct()

  /**
   * The actions of every provider that serves the document's language, provider by provider.
   */
  fun getCodeActions(
    server: LSServer,
    config: LSConfiguration,
    handlerContext: LspHandlerContext,
    params: CodeActionParams,
  ): Flow<CodeAction> = flow {
    // Providers are asked one after another in configuration order, and each flow is fully
    // collected before the next starts. A document that no language matches yields an empty flow.
    config.entries.filterIsInstance<LSCodeActionProvider>()
      .filter { provider -> provider.supportedLanguages.any { it.matches(params.textDocument.uri.uri) } }
      .forEach { emitAll(it.getCodeActions(server, handlerContext, params)) }
  }
}
