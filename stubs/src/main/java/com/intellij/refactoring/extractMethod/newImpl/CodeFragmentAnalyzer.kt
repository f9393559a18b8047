// Stand-in for the IntelliJ Platform's com.intellij.refactoring.extractMethod.newImpl.CodeFragmentAnalyzer: analyzes code to extract.
package com.intellij.refactoring.extractMethod.newImpl

import com.intellij.psi.PsiVariable

class CodeFragmentAnalyzer {
  fun findOutputVariables(): List<PsiVariable> = emptyList()
}
