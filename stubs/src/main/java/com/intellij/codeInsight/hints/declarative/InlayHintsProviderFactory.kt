// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.InlayHintsProviderFactory: the hint providers of a language.
package com.intellij.codeInsight.hints.declarative

import com.intellij.lang.Language

interface InlayHintsProviderFactory {
  companion object {
    /**
     * Always empty; registered providers are not listed.
     */
    fun getProvidersForLanguage(language: Language): List<InlayProviderInfo> = emptyList()
  }
}
