package com.jetbrains.ls.api.features.impl.common.utils

import com.intellij.codeInsight.TargetElementUtil
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement

/**
 * The element the caret at [offset] stands on: what the reference there resolves to, or else the
 * leaf element at the caret. A caret just past an identifier counts as on it. Null when the
 * document has no PSI file or the offset has no element.
 */
fun Editor.findElementUnderCaret(offset: Int): PsiElement? {
  // An editor with no project gives null.
  val project = project ?: return null
  val file = PsiDocumentManager.getInstance(project).getPsiFile(document) ?: return null
  // Moves a caret just past an identifier back onto it, so "foo|" finds foo.
  val adjusted = TargetElementUtil.adjustOffset(file, document, offset)
  // A reference that resolves wins; one that does not resolve falls back to the leaf element.
  file.findReferenceAt(adjusted)?.resolve()?.let { return it }
  return file.findElementAt(adjusted)
}
