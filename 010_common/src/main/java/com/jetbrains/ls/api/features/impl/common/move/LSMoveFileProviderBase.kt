/*
 * Answers an LSP file-rename request by running a language-specific move refactoring and returning
 * its edits as a workspace edit. moveFile enters a write analysis context, resolves the target
 * directory and the source PSI file under a read action, then asks the subclass for a processor
 * through createProcessor. A processor found this way is run by doRefactoring with word-level
 * diffs; otherwise the edit carries an empty change list.
 */
package com.jetbrains.ls.api.features.impl.common.move

import com.intellij.openapi.application.readAction
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.findPsiDirectory
import com.intellij.openapi.vfs.findPsiFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.ls.api.core.util.toPath
import com.jetbrains.ls.api.features.impl.common.processors.RefactoringProcessor
import com.jetbrains.ls.api.features.impl.common.processors.doRefactoring
import com.jetbrains.ls.api.features.language.LSLanguage
import com.jetbrains.ls.api.features.move.LSMoveFileProvider
import com.jetbrains.ls.api.features.textEdits.TextEditsComputer
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.FileRename
import com.jetbrains.lsp.protocol.WorkspaceEdit

abstract class LSMoveFileProviderBase(override val supportedLanguages: Set<LSLanguage>) : LSMoveFileProvider {
  override suspend fun moveFile(
    server: LSServer,
    handlerContext: LspHandlerContext,
    params: FileRename,
  ): WorkspaceEdit {
    val changes = server.withWriteAnalysisContext { context, _ ->
      val processor = readAction {
        // PSI and VFS lookups run under a read lock; the processor is built there and used by
        // doRefactoring after that lock is released.
        findRefactoringProcessor(params, context, this@LSMoveFileProviderBase)
      }
      if (processor == null) emptyList()
      else doRefactoring(server, context, handlerContext, processor, TextEditsComputer.DiffGranularity.WORD, params.oldUri, true)
    }
    return WorkspaceEdit(documentChanges = changes)
  }

  // Returns null when the target already exists or the target directory / source file can't be resolved.
  private fun findRefactoringProcessor(
    rename: FileRename,
    context: LSAnalysisContext,
    base: LSMoveFileProviderBase,
  ): RefactoringProcessor? {
    // A target that already resolves to a file stops the move instead of moving onto it.
    if (rename.newUri.findVirtualFile() != null) {
      return null
    }
    val targetPath = rename.newUri.toPath() ?: return null
    // The directory is the parent of the new path, e.g. /src/b/Foo.kt gives /src/b; it must
    // already be known to the VFS, since nothing here creates it.
    val targetDirVirtualFile = VirtualFileManager.getInstance().findFileByNioPath(targetPath.parent) ?: return null
    val targetDirectory = targetDirVirtualFile.findPsiDirectory(context.project) ?: return null
    val virtualFileToMove = rename.oldUri.findVirtualFile() ?: return null
    val psiFileToMove = virtualFileToMove.findPsiFile(context.project) ?: return null
    return with(context) { base.createProcessor(targetDirectory, psiFileToMove) }
  }

  context(_: LSAnalysisContext)
  protected abstract fun createProcessor(targetDirectory: PsiDirectory, file: PsiFile): RefactoringProcessor?
}
