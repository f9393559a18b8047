/*
 * Pairs a PSI file with a selected text range in it.
 */
package com.jetbrains.ls.api.features.impl.java.extract

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

class FileSelection(val file: PsiFile, val selectedRange: TextRange)
