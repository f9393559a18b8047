// Stand-in for the IntelliJ Platform's com.intellij.refactoring.extractMethod.newImpl.parameterObject.ResultObjectExtractor: wraps several outputs into a result object.
package com.intellij.refactoring.extractMethod.newImpl.parameterObject

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiVariable

object ResultObjectExtractor {
  fun extractNonInteractively(variables: List<PsiVariable>, elements: List<PsiElement>): TextRange = TextRange(0, 0)
}
