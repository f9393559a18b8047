// Stand-in for the IntelliJ Platform's com.intellij.refactoring.extractMethod.newImpl.CodeFragmentAnalyzer: analyzes code to extract.
package com.intellij.refactoring.extractMethod.newImpl

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiVariable

class CodeFragmentAnalyzer(val elements: List<PsiElement>) {
  fun findOutputVariables(): List<PsiVariable> = emptyList()
}
