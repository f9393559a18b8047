package com.jetbrains.ls.api.features.impl.java.extract

import com.intellij.psi.PsiVariable

/**
 * Orders variables by the offset at which they start in their file.
 */
class VariableStartOffsetComparator : Comparator<PsiVariable> {
  /**
   * Two variables starting at the same offset compare as equal.
   */
  override fun compare(first: PsiVariable, second: PsiVariable): Int =
    first.textRange.startOffset.compareTo(second.textRange.startOffset)
}
