/*
 * Turns the cursor position of an LSP prepare-type-hierarchy request into a one-element list
 * holding the item for the class at that position, all inside a read action. Any lookup that fails
 * returns null from the read action, so the request yields null rather than an empty list.
 */
package com.jetbrains.ls.api.features.impl.java.typehierarchy

import com.intellij.openapi.application.readAction
import com.intellij.openapi.vfs.findDocument
import com.intellij.openapi.vfs.findPsiFile
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.getProject
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.ls.api.core.util.offsetByPosition
import com.jetbrains.lsp.protocol.TypeHierarchyItem
import com.jetbrains.lsp.protocol.TypeHierarchyPrepareParams

// Resolves the class at the requested position into a single hierarchy item.
internal suspend fun prepareHierarchyItems(
  params: TypeHierarchyPrepareParams,
  context: LSAnalysisContext,
): List<TypeHierarchyItem>? = readAction {
  val file = findVirtualFile(params.textDocument) ?: return@readAction null
  val psiFile = file.findPsiFile(context.getProject()) ?: return@readAction null
  val document = file.findDocument() ?: return@readAction null
  // The LSP position is turned into an offset through the document, because the PSI file is
  // searched by offset.
  val element = psiFile.findElementAt(document.offsetByPosition(params.position)) ?: return@readAction null
  val psiClass = TypeHierarchyProvider.findContainingClass(element) ?: return@readAction null
  val item = TypeHierarchyItems.classItem(psiClass) ?: return@readAction null
  listOf(item)
}
