/*
 * Turns LSP rename requests into workspace edits, either for the symbol at a cursor position or
 * for a file being renamed. Each entry point opens a write analysis context on the server and
 * builds a refactoring processor inside a read action. It then hands that processor to
 * doRefactoring, and the resulting edits become the documentChanges of the reply. Symbol renames
 * find the element through extractTargets and createContext, which subclasses may override. File
 * renames look up a matching class through the abstract getTargetClass.
 */
package com.jetbrains.ls.api.features.impl.common.rename

import com.intellij.codeInsight.TargetElementUtil
import com.intellij.model.psi.PsiSymbolService
import com.intellij.model.psi.impl.targetSymbols
import com.intellij.openapi.application.readAction
import com.intellij.openapi.vfs.findDocument
import com.intellij.openapi.vfs.findPsiFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.project
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.ls.api.core.util.offsetByPosition
import com.jetbrains.ls.api.features.impl.common.processors.RefactoringContext
import com.jetbrains.ls.api.features.impl.common.processors.RefactoringProcessor
import com.jetbrains.ls.api.features.impl.common.processors.RenameContext
import com.jetbrains.ls.api.features.impl.common.processors.createProcessor
import com.jetbrains.ls.api.features.impl.common.processors.doRefactoring
import com.jetbrains.ls.api.features.language.LSLanguage
import com.jetbrains.ls.api.features.rename.LSRenameProvider
import com.jetbrains.ls.api.features.textEdits.TextEditsComputer
import com.jetbrains.lsp.implementation.ErrorCodes
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.implementation.throwLspError
import com.jetbrains.lsp.protocol.FileRename
import com.jetbrains.lsp.protocol.RenameParams
import com.jetbrains.lsp.protocol.WorkspaceEdit
import com.jetbrains.lsp.protocol.renameRequestType

/**
 * Subclasses supply getTargetClass and may override how targets are extracted and how contexts are
 * built for their languages.
 */
abstract class LSRenameProviderBase(override val supportedLanguages: Set<LSLanguage>) : LSRenameProvider {
  override suspend fun rename(server: LSServer, handlerContext: LspHandlerContext, params: RenameParams): WorkspaceEdit {
    val edits = server.withWriteAnalysisContext { context, _ ->
      val processor = readAction {
        this@LSRenameProviderBase.createRenameProcessor(params, context)
      } ?: return@withWriteAnalysisContext emptyList()
      // Edits are diffed at character granularity, while file renames below use word granularity
      // and also pass the old URI.
      doRefactoring(server, context, handlerContext, processor, TextEditsComputer.DiffGranularity.CHARACTER, null, false)
    }

    return WorkspaceEdit(documentChanges = edits)
  }

  /**
   * Hook for language-specific contexts; the default ignores contextFile and builds a plain
   * RenameContext from target and name.
   */
  protected open fun createContext(
    target: PsiElement,
    newName: String,
    contextFile: PsiFile
  ): RefactoringContext {
    return RenameContext(target, newName)
  }

  open fun extractTargets(psiFile: PsiFile, offset: Int): List<PsiElement> {
    return PsiSymbolService.getInstance().run {
      // The offset is first adjusted by TargetElementUtil, then every symbol found there is mapped
      // to its PSI element, dropping symbols that have none.
      targetSymbols(psiFile, TargetElementUtil.adjustOffset(psiFile, psiFile.fileDocument, offset)).mapNotNull { this.extractElementFromSymbol(it) }
    }
  }

  override suspend fun renameFile(server: LSServer, handlerContext: LspHandlerContext, params: FileRename): WorkspaceEdit {
    val edits = server.withWriteAnalysisContext { context, _ ->
      val processor = readAction {
        this@LSRenameProviderBase.createRenameFileProcessor(params, context)
      } ?: return@withWriteAnalysisContext null
      doRefactoring(server, context, handlerContext, processor, TextEditsComputer.DiffGranularity.WORD, params.oldUri, true)
    }

    return WorkspaceEdit(documentChanges = edits)
  }

  protected abstract fun getTargetClass(psiFile: PsiFile, name: String): PsiElement?

  private fun createRenameProcessor(
    params: RenameParams,
    context: LSAnalysisContext,
  ): RefactoringProcessor? {
    val file = findVirtualFile(params) ?: return null
    val document = file.findDocument() ?: return null
    val offset = document.offsetByPosition(params.position)

    val psiFile = file.findPsiFile(context.project) ?: return null

    // Only the first target is renamed; no target fails the request with JSON-RPC InvalidParams.
    val target = extractTargets(psiFile, offset).firstOrNull()
      ?: throwLspError(renameRequestType, "This element cannot be renamed", Unit, ErrorCodes.InvalidParams, null)

    val refactoringContext: RefactoringContext = createContext(target, params.newName, psiFile)
    return createProcessor(refactoringContext)
  }


  private fun createRenameFileProcessor(
    params: FileRename,
    context: LSAnalysisContext,
  ): RefactoringProcessor? {
    val newFile = findVirtualFile(params.newUri)
    // If a file already exists at the new URI, nothing is renamed.
    if (newFile != null) {
      return null
    }
    val change = computeNameChange(params.oldUri, params.newUri, false) ?: return null
    val file = findVirtualFile(params.oldUri) ?: return null

    val psiFile = file.findPsiFile(context.project) ?: return null

    // A class matching the old file name is renamed if found, otherwise the file itself; e.g. new
    // name Name("Bar", ".kt") gives "Bar" for the class but "Bar.kt" for the file.
    val target = getTargetClass(psiFile, change.oldName.fileName) ?: psiFile
    val name = if (target is PsiFile) change.newName.fullName() else change.newName.fileName
    val refactoringContext: RefactoringContext = RenameContext(target, name)
    return createProcessor(refactoringContext)
  }
}
