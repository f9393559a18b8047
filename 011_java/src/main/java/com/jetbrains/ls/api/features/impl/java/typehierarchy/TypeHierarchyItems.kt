/*
 * Builds LSP type hierarchy items from PSI classes and from lambdas or method references. Class
 * items carry encoded data holding the qualified name, file path and provider id, which the
 * provider decodes later to fetch supertypes or subtypes. Functional items carry no data, so they
 * cannot be expanded further. Both builders return null when the element has no virtual file or
 * document, and their callers drop such elements.
 */
package com.jetbrains.ls.api.features.impl.java.typehierarchy

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocCommentOwner
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFunctionalExpression
import com.intellij.psi.presentation.java.ClassPresentationUtil
import com.jetbrains.ls.api.core.util.getUri
import com.jetbrains.ls.api.core.util.toLspRange
import com.jetbrains.lsp.protocol.DocumentUri
import com.jetbrains.lsp.protocol.LSP
import com.jetbrains.lsp.protocol.SymbolKind
import com.jetbrains.lsp.protocol.SymbolTag
import com.jetbrains.lsp.protocol.TypeHierarchyItem

object TypeHierarchyItems {
  private fun buildClassItem(psiClass: PsiClass): TypeHierarchyItem? {
    // Switches to the navigation element only when it is a different PsiClass, so the range, URI
    // and data all describe that class; otherwise the given class is used.
    val preferredElement = psiClass.navigationElement.takeIf { it !== psiClass } as? PsiClass ?: psiClass
    val vf = preferredElement.containingFile.virtualFile ?: return null
    val document = PsiDocumentManager.getInstance(preferredElement.project).getDocument(preferredElement.containingFile) ?: return null
    val name = ClassPresentationUtil.getNameForClass(preferredElement, false) ?: "<invalid name>"
    val range = preferredElement.textRange.toLspRange(document)
    // Classes without a name identifier, such as anonymous ones, use the whole class range as
    // their selection.
    val selection = preferredElement.nameIdentifier?.textRange?.toLspRange(document) ?: range
    // Interface is checked first, so annotation types, which are interfaces too, also map to
    // Interface.
    val kind = when {
      preferredElement.isInterface -> SymbolKind.Interface
      preferredElement.isEnum -> SymbolKind.Enum
      preferredElement.isRecord -> SymbolKind.Struct
      else -> SymbolKind.Class
    }
    val tags = if (preferredElement.isDeprecated) listOf(SymbolTag.Deprecated) else null
    // Detail appears only when it adds something: name Foo with qualified name a.b.Foo gives
    // detail a.b.Foo, but a name equal to the qualified name gives null.
    val detail = preferredElement.qualifiedName?.takeIf { it != name }
    val uri = DocumentUri(vf.getUri())
    return TypeHierarchyItem(
      name = name,
      kind = kind,
      tags = tags,
      detail = detail,
      uri = uri,
      range = range,
      selectionRange = selection,
      data = LSP.json.encodeToJsonElement(
        TypeHierarchyDataCodec.serializer(),
        TypeHierarchyItemData(preferredElement.qualifiedName ?: name, vf.path, TypeHierarchyProvider.uniqueId),
      ),
    )
  }

  private fun buildFunctionalItem(expr: PsiFunctionalExpression): TypeHierarchyItem? {
    val vf = expr.containingFile.virtualFile ?: return null
    val document = PsiDocumentManager.getInstance(expr.project).getDocument(expr.containingFile) ?: return null
    val name = ClassPresentationUtil.getFunctionalExpressionPresentation(expr, false)
    // A functional expression has no name identifier, so its selection is the whole expression
    // range.
    val range = expr.textRange.toLspRange(document)
    return TypeHierarchyItem(
      name = name,
      kind = SymbolKind.Function,
      tags = if (expr is PsiDocCommentOwner && expr.isDeprecated) listOf(SymbolTag.Deprecated) else null,
      detail = null,
      uri = DocumentUri(vf.getUri()),
      range = range,
      selectionRange = range,
      data = null,
    )
  }

  fun classItem(psiClass: PsiClass): TypeHierarchyItem? = buildClassItem(psiClass)

  fun functionalItem(expr: PsiFunctionalExpression): TypeHierarchyItem? = buildFunctionalItem(expr)
}
