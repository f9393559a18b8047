package com.jetbrains.ls.api.features.impl.java.extract

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiExpression
import com.intellij.psi.PsiType

/**
 * Holds the result of analyzing a selection for introduce field extraction.
 */
class FieldExtractionContext(
  val originalType: PsiType,
  val expression: PsiExpression,
  val anchorStatement: PsiElement,
  val occurrences: Array<PsiExpression>,
  val hasWriteAccess: Boolean,
  val isFinal: Boolean,
  val replaceOccurrences: Boolean
)
