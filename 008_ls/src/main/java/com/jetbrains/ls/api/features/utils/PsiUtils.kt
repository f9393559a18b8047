package com.jetbrains.ls.api.features.utils

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.jetbrains.ls.api.core.util.offsetByPosition
import com.jetbrains.lsp.protocol.Range

/**
 * Every element below this file, parents before their children, except whitespace; with a [range],
 * only the elements that overlap it.
 */
fun PsiFile.allNonWhitespaceChildren(document: Document, range: Range?): List<PsiElement> {
  val textRange = range?.let { TextRange(document.offsetByPosition(it.start), document.offsetByPosition(it.end)) }
  val result = mutableListOf<PsiElement>()
  fun visit(parent: PsiElement) {
    var child = parent.firstChild
    while (child != null) {
      // intersects counts ranges that merely touch. A child outside the range is skipped together
      // with its whole subtree.
      if (textRange == null || child.textRange.intersects(textRange)) {
        if (child !is PsiWhiteSpace) result += child
        // Children of whitespace are still visited; only the whitespace element itself is left
        // out.
        visit(child)
      }
      child = child.nextSibling
    }
  }
  visit(this)
  return result
}
