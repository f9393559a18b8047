// Stand-in for the IntelliJ Platform's com.intellij.refactoring.extractMethod.newImpl.MethodExtractor: extracts a method.
package com.intellij.refactoring.extractMethod.newImpl

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.refactoring.extractMethod.newImpl.structures.ExtractOptions

class MethodExtractor {
  fun extractMethod(extractOptions: ExtractOptions): ExtractedElements = ExtractedElements(emptyList())

  sealed class ContextOrError {
    data class Error(val message: String) : ContextOrError()

    data class Context(val elements: List<PsiElement>, val analyzer: CodeFragmentAnalyzer) : ContextOrError()

    companion object {
      /**
       * Always Error here; the platform gives a Context for an extractable range.
       */
      fun create(file: PsiFile, range: TextRange): ContextOrError = Error("Cannot extract a method here")
    }
  }

  companion object {
    fun suggestSafeMethodNames(options: ExtractOptions): List<String> = listOf(options.methodName)
  }
}
