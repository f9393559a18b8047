/*
 * Produces semantic tokens for Java files by classifying every non-whitespace PSI element inside
 * the requested range. A reference is resolved and coloured as its target, over the reference's
 * whole text range. A declaration is coloured as itself, over its name identifier only, and gets
 * the DECLARATION modifier. Both paths share one mapping from PSI kind to token type. That mapping
 * also adds modifiers for finality, static, abstract, and elements under the "java." package
 * prefix.
 */
package com.jetbrains.ls.api.features.impl.java.semantictokens

import com.intellij.lang.jvm.JvmModifier
import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiEnumConstant
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiJavaReference
import com.intellij.psi.PsiLocalVariable
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiNameIdentifierOwner
import com.intellij.psi.PsiPackage
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiQualifiedNamedElement
import com.intellij.psi.PsiTypeParameter
import com.intellij.psi.PsiVariable
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.util.toLspRange
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage
import com.jetbrains.ls.api.features.language.LSLanguage
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticToken
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokenModifier
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokenModifierPredefined
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokenTypePredefined
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokenWithRange
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokensProviderBase
import com.jetbrains.ls.api.features.utils.allNonWhitespaceChildren
import com.jetbrains.lsp.protocol.Range

internal object SemanticTokensProvider : LSSemanticTokensProviderBase() {
  override val supportedLanguages: Set<LSLanguage> = setOf(LSJavaLanguage)

  /**
   * Every predefined token type and modifier is advertised, not only the ones this mapping emits.
   */
  override val supportedTokenTypes: List<LSSemanticTokenTypePredefined> = LSSemanticTokenTypePredefined.ALL
  override val supportedTokenModifiers: List<LSSemanticTokenModifierPredefined> = LSSemanticTokenModifierPredefined.ALL

  override fun getSemanticTokens(
    server: LSServer,
    psiFile: PsiFile,
    document: Document,
    documentRange: Range?,
  ): List<LSSemanticTokenWithRange> {
    if (psiFile !is PsiJavaFile) return emptyList()
    val allElements = psiFile.allNonWhitespaceChildren(document, documentRange)

    // An empty range or file short-circuits before the list is built.
    if (allElements.isEmpty()) return emptyList()

    return buildList {
      for (element in allElements) {
        val semanticTokenWithRange = element.toSemanticTokenWithRange(server, document)
        if (semanticTokenWithRange != null) {
          add(semanticTokenWithRange)
        }
      }
    }
  }

  private fun PsiElement.toSemanticTokenWithRange(server: LSServer, document: Document): LSSemanticTokenWithRange? {
    // References are checked before declarations, so an element that is both is always treated as
    // a reference. An unresolved reference yields no token.
    if (this is PsiJavaReference) {
      val element = this.resolve() ?: return null
      val semanticToken = element.toSemanticToken(server) ?: return null
      return LSSemanticTokenWithRange(semanticToken, this.textRange.toLspRange(document))
    }
    if (this is PsiNameIdentifierOwner) {
      // A declaration without a name identifier has nothing to highlight, so it is skipped.
      val nameIdentifier = this.nameIdentifier ?: return null
      return toSemanticToken(server)
        ?.withModifiers(LSSemanticTokenModifierPredefined.DECLARATION)
        ?.let { semanticToken ->
          LSSemanticTokenWithRange(semanticToken, nameIdentifier.textRange.toLspRange(document))
        }
    }
    return null
  }

  private fun PsiElement.toSemanticToken(server: LSServer): LSSemanticToken? {
    // Branch order matters: a type parameter is also a PsiClass, and an enum constant is also a
    // PsiField, so the more specific kinds come first. Methods match no branch and produce no
    // token.
    val type = when (this) {
      is PsiPackage -> LSSemanticTokenTypePredefined.NAMESPACE
      is PsiTypeParameter -> LSSemanticTokenTypePredefined.TYPE_PARAMETER
      is PsiClass -> when {
        // Annotation types are also interfaces, so they must be tested before isInterface.
        this.isAnnotationType -> LSSemanticTokenTypePredefined.DECORATOR
        this.isInterface -> LSSemanticTokenTypePredefined.INTERFACE
        this.isEnum -> LSSemanticTokenTypePredefined.ENUM
        this.isRecord -> LSSemanticTokenTypePredefined.STRUCT
        else -> LSSemanticTokenTypePredefined.CLASS
      }
      is PsiParameter -> LSSemanticTokenTypePredefined.PARAMETER
      is PsiEnumConstant -> LSSemanticTokenTypePredefined.ENUM_MEMBER
      is PsiLocalVariable -> LSSemanticTokenTypePredefined.VARIABLE
      is PsiField -> LSSemanticTokenTypePredefined.PROPERTY
      else -> null
    } ?: return null

    val modifiers: MutableList<LSSemanticTokenModifier> = mutableListOf()
    // Parameters, locals, fields and enum constants are all variables. For example, a non-final
    // parameter gets MODIFICATION, and a final field gets READONLY.
    if (this is PsiVariable) {
      if (this.hasModifier(JvmModifier.FINAL)) {
        modifiers += LSSemanticTokenModifierPredefined.READONLY
      }
      else {
        modifiers += LSSemanticTokenModifierPredefined.MODIFICATION
      }
    }

    // Classes, fields and enum constants are members, so a static nested class receives STATIC
    // here.
    if (this is PsiMember) {
      if (this.hasModifier(JvmModifier.STATIC)) {
        modifiers += LSSemanticTokenModifierPredefined.STATIC
      }
      if (this.hasModifier(JvmModifier.ABSTRACT)) {
        modifiers += LSSemanticTokenModifierPredefined.ABSTRACT
      }
    }

    // Library detection runs last, after the kind-based modifiers.
    addModifiers(modifiers)

    return LSSemanticToken(type, modifiers)
  }

  // Members take the default-library modifier from their containing class.
  private fun PsiElement.addModifiers(modifiers: MutableList<LSSemanticTokenModifier>) {
    // Classes and packages use their own qualified name. A class in java.lang matches the prefix,
    // while a local class has a null qualified name and gets no modifier.
    if (this is PsiQualifiedNamedElement) {
      if (qualifiedName?.startsWith("java.") == true) {
        modifiers.add(LSSemanticTokenModifierPredefined.DEFAULT_LIBRARY)
      }
    }
    else if (this is PsiMember) {
      // A field has no qualified name of its own, so the check recurses into its class. For
      // example, a field of java.util.List is tagged through "java.util.List", and a field of a
      // top-level class in another package is not.
      val containingClass = containingClass
      if (containingClass != null) {
        containingClass.addModifiers(modifiers)
      }
    }
  }
}
