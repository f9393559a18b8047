// Stand-in for the IntelliJ Platform's com.intellij.refactoring.extractMethod.newImpl.ExtractMethodPipeline: the options of an extract method.
package com.intellij.refactoring.extractMethod.newImpl

import com.intellij.psi.PsiElement
import com.intellij.refactoring.extractMethod.newImpl.structures.ExtractOptions

object ExtractMethodPipeline {
  /**
   * Always empty in this stub.
   */
  fun findAllOptionsToExtract(elements: List<PsiElement>): List<ExtractOptions> = emptyList()

  fun withForcedStatic(analyzer: CodeFragmentAnalyzer, extractOptions: ExtractOptions): ExtractOptions? = null
}
