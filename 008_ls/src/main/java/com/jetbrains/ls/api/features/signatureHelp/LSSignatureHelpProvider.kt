/*
 * Declares the per-language hook for signature help: one suspending call that takes the request
 * and returns the help, or null.
 */
package com.jetbrains.ls.api.features.signatureHelp

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSLanguageSpecificConfigurationEntry
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.SignatureHelp
import com.jetbrains.lsp.protocol.SignatureHelpParams

/**
 * Answers textDocument/signatureHelp; null when the caret is in no call.
 */
interface LSSignatureHelpProvider : LSLanguageSpecificConfigurationEntry {
  /**
   * Suspending, so an implementation can wait on analysis without blocking.
   */
  suspend fun getSignatureHelp(server: LSServer, handlerContext: LspHandlerContext, params: SignatureHelpParams): SignatureHelp?
}
