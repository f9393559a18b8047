package com.jetbrains.ls.api.features.callHierarchy

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.ls.api.features.LSLanguageSpecificConfigurationEntry
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.CallHierarchyIncomingCall
import com.jetbrains.lsp.protocol.CallHierarchyIncomingCallsParams
import com.jetbrains.lsp.protocol.CallHierarchyItem
import com.jetbrains.lsp.protocol.CallHierarchyOutgoingCall
import com.jetbrains.lsp.protocol.CallHierarchyOutgoingCallsParams
import com.jetbrains.lsp.protocol.CallHierarchyPrepareParams

/**
 * Answers textDocument/prepareCallHierarchy and callHierarchy/incomingCalls and outgoingCalls. The
 * items it returns carry data that names this provider, so the follow-up requests come back to it.
 * The configuration in scope supplies the other entries it works with (e.g. item renderers).
 */
interface LSCallHierarchyProvider : LSLanguageSpecificConfigurationEntry {
  context(config: LSConfiguration)
  /**
   * The config in scope supplies the other entries this provider works with.
   */
  suspend fun prepareCallHierarchy(server: LSServer, handlerContext: LspHandlerContext, params: CallHierarchyPrepareParams): List<CallHierarchyItem>?

  context(config: LSConfiguration)
  /**
   * params.item is an item returned by prepareCallHierarchy; its data routes the request back to
   * this provider.
   */
  suspend fun incomingCalls(server: LSServer, handlerContext: LspHandlerContext, params: CallHierarchyIncomingCallsParams): List<CallHierarchyIncomingCall>?

  context(config: LSConfiguration)
  suspend fun outgoingCalls(server: LSServer, handlerContext: LspHandlerContext, params: CallHierarchyOutgoingCallsParams): List<CallHierarchyOutgoingCall>?
}
