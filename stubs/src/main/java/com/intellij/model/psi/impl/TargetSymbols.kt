// Stand-in for the IntelliJ Platform's com.intellij.model.psi.impl.targetSymbols: the symbols at an offset of a file.
@file:JvmName("TargetSymbolsKt")
package com.intellij.model.psi.impl

import com.intellij.model.Symbol
import com.intellij.psi.PsiFile

/**
 * Always empty here, whatever the offset.
 */
fun targetSymbols(file: PsiFile, offset: Int): Collection<Symbol> = emptyList()
