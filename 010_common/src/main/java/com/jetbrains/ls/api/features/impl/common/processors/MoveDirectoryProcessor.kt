/*
 * Moves one directory as a refactoring processor. A conflict is reported when the target already
 * has a subdirectory of the same name. The usages are the references found to the directory.
 * performRefactoring moves it, then rebinds each reference to the directory found under the target
 * afterwards and tells the transaction's listener.
 */
package com.jetbrains.ls.api.features.impl.common.processors

import com.intellij.openapi.util.Ref
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.refactoring.listeners.RefactoringEventData
import com.intellij.refactoring.listeners.impl.RefactoringTransaction
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFilesOrDirectoriesUtil
import com.intellij.usageView.UsageInfo
import com.intellij.util.containers.MultiMap

/**
 * Moves [directoryToMove] into [targetDirectory] and points the references to it at its new place.
 */
internal class MoveDirectoryProcessor(
  private val targetDirectory: PsiDirectory,
  private val directoryToMove: PsiDirectory,
) : RefactoringProcessor {
  override fun collectConflicts(refUsages: Ref<Array<out UsageInfo>>, conflicts: MultiMap<PsiElement, String>) {
    // The check is by name alone, so any same-named subdirectory of the target counts as a
    // conflict.
    if (targetDirectory.findSubdirectory(directoryToMove.name) != null) {
      conflicts.putValue(directoryToMove, "Directory ${targetDirectory.name} already contains a directory named ${directoryToMove.name}")
    }
  }

  /**
   * Every reference found is kept, with no filtering by kind.
   */
  override fun findUsages(): Array<UsageInfo> =
    ReferencesSearch.search(directoryToMove).findAll().map { UsageInfo(it) }.toTypedArray()

  override fun processUsages(initialUsages: Array<out UsageInfo?>): Array<out UsageInfo?> = initialUsages

  /**
   * Only the files that hold usages are listed; null usages, and usages without a file, are
   * skipped.
   */
  override fun getFilesToSave(usages: Array<out UsageInfo?>): List<PsiFile> = usages.mapNotNull { it?.file }

  override fun performRefactoring(usages: Array<out UsageInfo?>, transaction: RefactoringTransaction) {
    // The listener is fetched before the move; it is only told of it once the moved directory is
    // found.
    val listener = transaction.getElementListener(directoryToMove)
    MoveFilesOrDirectoriesUtil.doMoveDirectory(directoryToMove, targetDirectory)
    // The moved directory is looked up by name under the target; if it is missing, no reference is
    // rebound and the listener is not notified.
    val moved = targetDirectory.findSubdirectory(directoryToMove.name) ?: return
    for (usage in usages) {
      usage?.reference?.bindToElement(moved)
    }
    listener.elementMoved(moved)
  }

  override fun createEventData(): RefactoringEventData = RefactoringEventData().apply { addElement(directoryToMove) }
}
