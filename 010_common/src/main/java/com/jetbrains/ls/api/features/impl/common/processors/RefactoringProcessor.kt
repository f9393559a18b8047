/*
 * Defines the contract a language-specific refactoring fulfils; the usages it finds are the values
 * later passed to its conflict, processing, saving and apply methods.
 */
package com.jetbrains.ls.api.features.impl.common.processors

import com.intellij.openapi.util.Ref
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.refactoring.listeners.RefactoringEventData
import com.intellij.refactoring.listeners.impl.RefactoringTransaction
import com.intellij.usageView.UsageInfo
import com.intellij.util.containers.MultiMap

/**
 * Reimplemented methods of [com.intellij.refactoring.BaseRefactoringProcessor].
 */
interface RefactoringProcessor {
  /**
   * Conflicts are added to the caller's multimap keyed by element; the usages come wrapped in a
   * Ref so the array can be swapped.
   */
  fun collectConflicts(refUsages: Ref<Array<out UsageInfo>>, conflicts: MultiMap<PsiElement, String>)
  fun findUsages(): Array<out UsageInfo>?
  fun processUsages(initialUsages: Array<out UsageInfo?>): Array<out UsageInfo?>
  fun getFilesToSave(usages: Array<out UsageInfo?>): List<PsiFile>
  fun performRefactoring(usages: Array<out UsageInfo?>, transaction: RefactoringTransaction)
  fun createEventData(): RefactoringEventData
}
