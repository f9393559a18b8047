/*
 * Bundles a PSI file, a selected range and where an introduced field is initialized.
 */
package com.jetbrains.ls.api.features.impl.java.extract

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.refactoring.introduceField.JavaIntroduceFieldService

class FieldExtractionRequest(
    val file: PsiFile,
    val selectedRange: TextRange,
    val initializationPlace: JavaIntroduceFieldService.InitializationPlace
)
