/*
 * Serves LSP type hierarchy requests for Java. Prepare builds items for the request position.
 * Supertypes and subtypes first decode the data stored in the client's item, then resolve the
 * class and search within an analysis context under a read action. Undecodable data gives a null
 * answer before the project is touched.
 */
package com.jetbrains.ls.api.features.impl.java.typehierarchy

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiJavaCodeReferenceElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.openapi.application.readAction
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.configuration.LSUniqueConfigurationEntry
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage
import com.jetbrains.ls.api.features.language.LSLanguage
import com.jetbrains.ls.api.features.typeHierarchy.LSTypeHierarchyProvider
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.TypeHierarchyItem
import com.jetbrains.lsp.protocol.TypeHierarchyPrepareParams
import com.jetbrains.lsp.protocol.TypeHierarchySubtypesParams
import com.jetbrains.lsp.protocol.TypeHierarchySupertypesParams

object TypeHierarchyProvider : LSTypeHierarchyProvider, LSUniqueConfigurationEntry {
  /**
   * This id is written into the data of each class item so the item can be traced back to this
   * provider.
   */
  override val uniqueId: LSUniqueConfigurationEntry.UniqueId = LSUniqueConfigurationEntry.UniqueId("java.typeHierarchy")

  override val supportedLanguages: Set<LSLanguage> = setOf(LSJavaLanguage)

  /**
   * Runs prepareHierarchyItems within an analysis context; unlike the other two requests, no read
   * action is added here.
   */
  override suspend fun prepareTypeHierarchy(
    server: LSServer,
    handlerContext: LspHandlerContext,
    params: TypeHierarchyPrepareParams,
  ): List<TypeHierarchyItem>? = server.withAnalysisContext { context, _ -> prepareHierarchyItems(params, context) }

  override suspend fun supertypes(
    server: LSServer,
    handlerContext: LspHandlerContext,
    params: TypeHierarchySupertypesParams,
  ): List<TypeHierarchyItem>? {
    // Decoding happens before the analysis context is entered, so bad data returns at once.
    val data = TypeHierarchyDataCodec.decode(params.item.data) ?: return null
    return server.withAnalysisContext { context, _ ->
      readAction {
        collectSupertypes(context, data)
      }
    }
  }

  override suspend fun subtypes(
    server: LSServer,
    handlerContext: LspHandlerContext,
    params: TypeHierarchySubtypesParams,
  ): List<TypeHierarchyItem>? {
    val data = TypeHierarchyDataCodec.decode(params.item.data) ?: return null
    return server.withAnalysisContext { context, _ ->
      readAction {
        collectSubtypes(context, data)
      }
    }
  }

  // Prefers the class whose name identifier holds the element, then a class the element's reference resolves to.
  internal fun findContainingClass(element: PsiElement): PsiClass? {
    // The false argument lets the element itself count when it is a class.
    val cls = PsiTreeUtil.getParentOfType(element, PsiClass::class.java, false)
    // Matching parents mean the element sits on the class's own name identifier.
    if (cls != null && element.parent == cls.nameIdentifier?.parent) return cls
    val ref = element.parent as? PsiJavaCodeReferenceElement
    val target = (ref?.resolve() as? PsiClass)
    // When no reference resolves to a class, the enclosing class is used, and it may be null.
    return target ?: cls
  }
}
