/*
 * Serves Java completion: provideCompletion opens an analysis context with file settings for the
 * request's URI and passes that context with the params to completionList. When the context call
 * yields null, the answer is an empty list.
 */
package com.jetbrains.ls.api.features.impl.java.completion

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.withAnalysisContextAndFileSettings
import com.jetbrains.ls.api.features.completion.LSCompletionProvider
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage
import com.jetbrains.ls.api.features.language.LSLanguage
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.CompletionList
import com.jetbrains.lsp.protocol.CompletionParams

/**
 * Answers textDocument/completion in Java documents with the items of [completionList]; the items
 * carry their edits, so nothing is left for completionItem/resolve.
 */
object JavaCompletionProvider : LSCompletionProvider {
  override val supportedLanguages: Set<LSLanguage> = setOf(LSJavaLanguage)
  override val supportsResolveRequest: Boolean = false

  /**
   * isIncomplete = false on the empty fallback tells the client that further typing need not
   * trigger another request.
   */
  override suspend fun provideCompletion(server: LSServer, handlerContext: LspHandlerContext, params: CompletionParams): CompletionList =
    server.withAnalysisContextAndFileSettings(params.textDocument.uri) { context, _ -> completionList(context, params) }
    ?: CompletionList(isIncomplete = false, items = emptyList())
}
