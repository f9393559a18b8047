// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.InlayHintsProvider: makes the collector of a file's hints.
package com.intellij.codeInsight.hints.declarative

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

interface InlayHintsProvider {
  fun createCollector(file: PsiFile, editor: Editor): InlayHintsCollector?
}
