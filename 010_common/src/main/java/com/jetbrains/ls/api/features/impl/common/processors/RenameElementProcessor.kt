package com.jetbrains.ls.api.features.impl.common.processors

import com.intellij.openapi.util.Ref
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.refactoring.listeners.RefactoringEventData
import com.intellij.refactoring.listeners.impl.RefactoringTransaction
import com.intellij.refactoring.rename.RenamePsiElementProcessor
import com.intellij.refactoring.rename.RenameUtil
import com.intellij.usageView.UsageInfo
import com.intellij.util.containers.MultiMap

/**
 * Renames [element] to [newName], together with the elements its language renames along with it
 * (overriding methods, accessors, ...). Text occurrences in comments and strings are left alone.
 */
internal class RenameElementProcessor(private val element: PsiElement, newName: String) : RefactoringProcessor {
  /**
   * Taken once from the element, so the project is known even after the element changes.
   */
  private val project = element.project

  /** Every element renamed, with its new name; the language's processor adds to it. */
  private val allRenames: MutableMap<PsiElement, String> = linkedMapOf(element to newName)

  /** The usages found for each renamed element, so each is renamed with its own usages. */
  private val usagesByElement = HashMap<PsiElement, List<UsageInfo>>()

  /**
   * Runs at construction, so every element the language adds to [allRenames] is known before
   * conflicts or usages are looked for.
   */
  init {
    RenamePsiElementProcessor.forElement(element).prepareRenaming(element, newName, allRenames)
  }

  override fun collectConflicts(refUsages: Ref<Array<out UsageInfo>>, conflicts: MultiMap<PsiElement, String>) {
    // Each element is checked against its own new name, with the whole map, so clashes between two
    // renamed elements show up too.
    for ((renamed, name) in allRenames) {
      RenamePsiElementProcessor.forElement(renamed).findExistingNameConflicts(renamed, name, conflicts, allRenames)
    }
  }

  override fun findUsages(): Array<UsageInfo> {
    // Cleared so a second search does not keep usages from the first.
    usagesByElement.clear()
    for ((renamed, name) in allRenames) {
      // The two false flags leave out comments, strings and plain text matches.
      usagesByElement[renamed] = RenameUtil.findUsages(renamed, name, false, false, allRenames).toList()
    }
    // One flat list for the caller; [usagesByElement] keeps which element each usage belongs to.
    return usagesByElement.values.flatten().toTypedArray()
  }

  override fun processUsages(initialUsages: Array<out UsageInfo?>): Array<out UsageInfo?> = initialUsages

  override fun getFilesToSave(usages: Array<out UsageInfo?>): List<PsiFile> =
    usages.mapNotNull { it?.file } + allRenames.keys.mapNotNull { it.containingFile }

  override fun performRefactoring(usages: Array<out UsageInfo?>, transaction: RefactoringTransaction) {
    // Only usages the caller kept are renamed; one it dropped is left as it was.
    val kept = usages.filterNotNull().toSet()
    for ((renamed, name) in allRenames) {
      // An element with no recorded usages (findUsages not run) is renamed with none.
      val own = usagesByElement[renamed].orEmpty().filter { it in kept }.toTypedArray()
      // Each element gets its own listener, so each is reported with its own rename.
      RenameUtil.doRename(renamed, name, own, project, transaction.getElementListener(renamed))
    }
  }

  override fun createEventData(): RefactoringEventData = RefactoringEventData().apply { addElement(element) }
}
