/*
 * Maps a Java PSI element to the LSP symbol kind used by both document and workspace symbols,
 * returning null for any element it does not recognise.
 */
package com.jetbrains.ls.api.features.impl.java.symbols

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassInitializer
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiEnumConstant
import com.intellij.psi.PsiField
import com.intellij.psi.PsiJavaModule
import com.intellij.psi.PsiLocalVariable
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameter
import com.intellij.psi.PsiRecordComponent
import com.intellij.psi.PsiTypeParameter
import com.jetbrains.lsp.protocol.SymbolKind

internal fun PsiElement.symbolKindOf(): SymbolKind? {
  // Order matters because `when` takes the first matching branch. Enum constants and type
  // parameters are tested before the broader field and class branches, so they keep their own
  // kinds.
  return when (this) {
    is PsiEnumConstant -> SymbolKind.EnumMember
    is PsiTypeParameter -> SymbolKind.TypeParameter
    is PsiClass -> when {
      isInterface -> SymbolKind.Interface
      isEnum -> SymbolKind.Enum
      // Records are reported with the Struct kind, since LSP has no record kind.
      isRecord -> SymbolKind.Struct
      else -> SymbolKind.Class
    }
    is PsiMethod -> if (isConstructor) SymbolKind.Constructor else SymbolKind.Method
    is PsiField -> SymbolKind.Field
    is PsiLocalVariable -> SymbolKind.Variable
    is PsiParameter -> SymbolKind.Variable
    is PsiClassInitializer -> SymbolKind.Constructor
    is PsiRecordComponent -> SymbolKind.Field
    is PsiJavaModule -> SymbolKind.Module
    else -> null
  }
}
