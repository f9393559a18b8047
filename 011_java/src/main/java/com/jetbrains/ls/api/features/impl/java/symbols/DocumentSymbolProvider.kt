/*
 * Supplies the Java-specific parts of the document outline to the shared PSI symbol provider:
 * names, symbol kinds, deprecation flags and child declarations. Kinds come from symbolKindOf, the
 * same mapping that workspace symbols use.
 */
package com.jetbrains.ls.api.features.impl.java.symbols

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassInitializer
import com.intellij.psi.PsiDocCommentOwner
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaModule
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiModifier
import com.intellij.psi.PsiRecordComponent
import com.intellij.psi.PsiRecordHeader
import com.intellij.psi.util.PsiTreeUtil
import com.jetbrains.ls.api.features.impl.common.symbols.LSDocumentSymbolProviderPsiBase
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage
import com.jetbrains.lsp.protocol.SymbolKind

object DocumentSymbolProvider : LSDocumentSymbolProviderPsiBase(LSJavaLanguage) {
  override fun getName(element: PsiElement): String? {
    // Initializers have no name, so a fixed label is used. It is marked static only when the
    // static modifier is written explicitly.
    return when (element) {
      is PsiClassInitializer -> if (element.modifierList?.hasExplicitModifier(PsiModifier.STATIC) == true) "<static class initializer>" else "<class initializer>"
      else -> super.getName(element)
    }
  }

  override fun getKind(element: PsiElement): SymbolKind? {
    return element.symbolKindOf()
  }

  override fun isDeprecated(element: PsiElement): Boolean {
    // Elements that are not PsiDocCommentOwner count as not deprecated.
    return (element as? PsiDocCommentOwner)?.isDeprecated ?: false
  }

  override fun getNestedDeclarations(element: PsiElement): List<PsiElement> {
    // Only files and classes report nested declarations. Every other element yields an empty list.
    if (element !is PsiFile && element !is PsiClass) return emptyList()
    // Record components sit under the record header rather than directly under the class, so they
    // are collected separately and listed before the other members.
    val recordComponents = PsiTreeUtil.getChildrenOfTypeAsList(element, PsiRecordHeader::class.java)
      .flatMap { PsiTreeUtil.getChildrenOfTypeAsList(it, PsiRecordComponent::class.java) }
    val members = element.children.filter { it is PsiMember || it is PsiJavaModule }
    return recordComponents + members
  }
}
