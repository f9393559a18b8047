package com.jetbrains.ls.api.features.impl.common.processors

import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.Computable
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiPackage
import com.intellij.refactoring.rename.RenamePsiElementProcessor

/**
 * The processor that carries out [context]: a rename (of the element the language's rename
 * processor substitutes for the target), the rename of one directory, or the move of one directory.
 * Null when there is nothing to do, e.g. the language refuses the rename.
 */
fun createProcessor(context: RefactoringContext): RefactoringProcessor? = when (context) {
  is RenameContext -> {
    // A language may put another element in place of the target (or return null to refuse), so the
    // substitute is what gets renamed.
    val element = RenamePsiElementProcessor.forElement(context.target).substituteElementToRename(context.target, null)
    element?.let { RenameElementProcessor(it, context.newName) }
  }
  // Only this directory is renamed, not the other directories of its package.
  is RenameSingleDirectoryContext -> RenameElementProcessor(context.directory, context.newName)
  is MoveSingleDirectoryContext -> MoveDirectoryProcessor(context.targetDirectory, context.directoryToMove)
  else -> null
}

/**
 * The directory of this package that lies in the same source root as [contextFile]; null when the
 * file is in no source root or the package has no directory there.
 */
fun PsiPackage.findDirectoryInSameSourceRoot(contextFile: PsiFile): PsiDirectory? {
  val fileIndex = ProjectFileIndex.getInstance(project)
  // A file with no virtual file, or one outside every source root, gives null.
  val sourceRoot = contextFile.virtualFile?.let { fileIndex.getSourceRootForFile(it) } ?: return null
  // If several directories share that root, the first in the package's order wins.
  return directories.firstOrNull { fileIndex.getSourceRootForFile(it.virtualFile) == sourceRoot }
}

/**
 * Runs [action] in a read action once the project's indexes are ready, as usage searches need them.
 */
internal fun <T> runReadActionInBgt(project: Project, action: () -> T): T =
  DumbService.getInstance(project).runReadActionInSmartMode(Computable { action() })
