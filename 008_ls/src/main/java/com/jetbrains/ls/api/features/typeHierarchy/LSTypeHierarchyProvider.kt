package com.jetbrains.ls.api.features.typeHierarchy

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSLanguageSpecificConfigurationEntry
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.TypeHierarchyItem
import com.jetbrains.lsp.protocol.TypeHierarchyPrepareParams
import com.jetbrains.lsp.protocol.TypeHierarchySubtypesParams
import com.jetbrains.lsp.protocol.TypeHierarchySupertypesParams

/**
 * Answers textDocument/prepareTypeHierarchy and typeHierarchy/supertypes and subtypes. The items
 * it returns carry data that names this provider, so the follow-up requests come back to it.
 */
interface LSTypeHierarchyProvider : LSLanguageSpecificConfigurationEntry {
  /**
   * Follow-up requests carry only the item returned here, so what supertypes and subtypes need
   * must ride in the item's data.
   */
  suspend fun prepareTypeHierarchy(server: LSServer, handlerContext: LspHandlerContext, params: TypeHierarchyPrepareParams): List<TypeHierarchyItem>?

  suspend fun supertypes(server: LSServer, handlerContext: LspHandlerContext, params: TypeHierarchySupertypesParams): List<TypeHierarchyItem>?

  suspend fun subtypes(server: LSServer, handlerContext: LspHandlerContext, params: TypeHierarchySubtypesParams): List<TypeHierarchyItem>?
}
