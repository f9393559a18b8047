// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.SharedBypassCollector: collects hints element by element.
package com.intellij.codeInsight.hints.declarative

import com.intellij.psi.PsiElement

interface SharedBypassCollector : InlayHintsCollector {
  fun collectFromElement(element: PsiElement, sink: InlayTreeSink)
}
