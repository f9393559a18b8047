/*
 * Holds a PSI file and a selected text range as one comparable value.
 */
package com.jetbrains.ls.api.features.impl.java.extract

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

data class ExtractMethodContext(val file: PsiFile, val selection: TextRange)
