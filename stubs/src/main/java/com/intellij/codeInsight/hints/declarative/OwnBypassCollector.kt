// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.OwnBypassCollector: collects the hints of a whole file.
package com.intellij.codeInsight.hints.declarative

import com.intellij.psi.PsiFile

interface OwnBypassCollector : InlayHintsCollector {
  fun collectHintsForFile(file: PsiFile, sink: InlayTreeSink)
}
