package com.jetbrains.ls.api.features.impl.common.utils

import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNameIdentifierOwner
import com.jetbrains.ls.api.core.util.toLspRange
import com.jetbrains.ls.api.core.util.uri
import com.jetbrains.lsp.protocol.DocumentUri
import com.jetbrains.lsp.protocol.Location

/**
 * Where [element] is defined, for the client to jump to: the name of its navigation element (the
 * source of a compiled class when there is one), or the whole element when it has no name. Null
 * when the element lies in no file with a document. Call it in a read action.
 */
fun getLspLocationForDefinition(element: PsiElement): Location? {
  // The navigation element may lie in another file than the element, e.g. the source of a compiled
  // class.
  val target = element.navigationElement ?: element
  val file = target.containingFile ?: return null
  val virtualFile = file.virtualFile ?: return null
  // No file, virtual file or document gives null rather than a location.
  val document = PsiDocumentManager.getInstance(file.project).getDocument(file) ?: return null
  // The name identifier lets the client land on the name; an element with no text range gives
  // null.
  val textRange = (target as? PsiNameIdentifierOwner)?.nameIdentifier?.textRange ?: target.textRange ?: return null
  return Location(DocumentUri(virtualFile.uri), textRange.toLspRange(document))
}
