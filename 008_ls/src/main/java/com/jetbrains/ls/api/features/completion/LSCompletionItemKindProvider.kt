package com.jetbrains.ls.api.features.completion

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiEnumConstant
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiPackage
import com.intellij.psi.PsiVariable
import com.jetbrains.lsp.protocol.CompletionItemKind

/**
 * The LSP kind of the element a completion item stands for; null when it is none of these.
 */
object LSCompletionItemKindProvider {
  /**
   * Branches are tried in order, so a subtype must stay above its supertype: PsiEnumConstant above
   * PsiField, and PsiField above PsiVariable.
   */
  fun getKind(element: PsiElement): CompletionItemKind? = when (element) {
    // An annotation type is an interface too, and both are announced as interfaces.
    is PsiClass -> when {
      element.isInterface -> CompletionItemKind.Interface
      // Records and every other class that is neither an interface nor an enum fall through to
      // Class.
      element.isEnum -> CompletionItemKind.Enum
      else -> CompletionItemKind.Class
    }
    is PsiMethod -> if (element.isConstructor) CompletionItemKind.Constructor else CompletionItemKind.Method
    // An enum constant is a field, so it is matched first.
    is PsiEnumConstant -> CompletionItemKind.EnumMember
    is PsiField -> CompletionItemKind.Field
    is PsiVariable -> CompletionItemKind.Variable
    is PsiPackage -> CompletionItemKind.Module
    is PsiFile -> CompletionItemKind.File
    is PsiDirectory -> CompletionItemKind.Folder
    else -> null
  }
}
