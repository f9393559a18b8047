/*
 * Java code-action provider that offers only quick fixes. Each request's parameters are wrapped in
 * a CodeActionFlow, and that flow is returned as the result. The server and handler context are
 * accepted but not used.
 */
package com.jetbrains.ls.api.features.impl.java.analysis.diagnostics

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.codeActions.LSCodeActionProvider
import com.jetbrains.ls.api.features.impl.javaBase.getLSJavaLanguage
import com.jetbrains.ls.api.features.language.LSLanguage
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.CodeAction
import com.jetbrains.lsp.protocol.CodeActionKind
import com.jetbrains.lsp.protocol.CodeActionParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object CodeActionProvider : LSCodeActionProvider {
  override val supportedLanguages: Set<LSLanguage> = setOf(getLSJavaLanguage())
  /**
   * Declares QuickFix as the only kind of action this provider yields.
   */
  override val providesOnlyKinds: Set<CodeActionKind> = setOf(CodeActionKind.QuickFix)

  override fun getCodeActions(
    server: LSServer,
    handlerContext: LspHandlerContext,
    params: CodeActionParams,
  ): Flow<CodeAction> = CodeActionFlow(params)
}
