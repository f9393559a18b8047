/*
 * Adapts the class and package move utilities to the RefactoringProcessor contract. Construction
 * expands the requested elements and prepares a module-info usage detector. findUsages searches
 * the project scope and records the usages to skip, which processUsages later filters out.
 * collectConflicts can replace the usage array, and performRefactoring moves the elements,
 * retargets code references and finishes moved classes. skippedUsages is shared state, so
 * findUsages must run before processUsages for the filtering to apply.
 */
package com.jetbrains.ls.api.features.impl.java.move2

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Ref
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.refactoring.MoveDestination
import com.intellij.refactoring.listeners.RefactoringEventData
import com.intellij.refactoring.listeners.impl.RefactoringTransaction
import com.intellij.refactoring.move.moveClassesOrPackages.CommonMoveUtil
import com.intellij.refactoring.move.moveClassesOrPackages.ModuleInfoUsageDetector
import com.intellij.refactoring.move.moveClassesOrPackages.MoveClassesOrPackagesUtil
import com.intellij.refactoring.util.MoveRenameUsageInfo
import com.intellij.refactoring.util.NonCodeUsageInfo
import com.intellij.usageView.UsageInfo
import com.intellij.util.containers.MultiMap
import com.jetbrains.ls.api.features.impl.common.processors.RefactoringProcessor

class MoveProcessor(
    private val project: Project,
    elements: Array<PsiElement>,
    private val destination: MoveDestination,
    private val searchInComments: Boolean,
    private val searchInNonJavaFiles: Boolean
) : RefactoringProcessor {
    companion object MoveProcessorFactory {
        /**
         * Returns null when there are no targets. The project comes from the first target, and
         * searching in comments and non-Java files is turned off.
         */
        fun createProcessor(context: MoveContext): RefactoringProcessor? {
            val target = context.targets.firstOrNull() ?: return null
            val project = target.project ?: return null
            return MoveProcessor(project, context.targets, context.destination, false, false)
        }
    }


    /**
     * Holds whatever collectElementsToMove returns. Inside initializers the bare name elements
     * means the constructor parameter, which is why the next line uses this.elements.
     */
    private val elements: Array<out PsiElement> = MoveClassesOrPackagesUtil.collectElementsToMove(elements)
    private val usageDetector: ModuleInfoUsageDetector = ModuleInfoUsageDetector.createModifyUsageInstance(project, this.elements, destination)
    /**
     * Filled by findUsages and read by processUsages. It is never cleared, so running findUsages
     * twice on one instance adds the skips again.
     */
    private val skippedUsages = mutableListOf<UsageInfo>()
    override fun collectConflicts(
        refUsages: Ref<Array<out UsageInfo>>,
        conflicts: MultiMap<PsiElement, String>
    ) {
        // Copied to a mutable list so the utility can change it. The resulting list is written
        // back to refUsages, so callers see the updated set.
        val usages = refUsages.get().toMutableList()
        MoveClassesOrPackagesUtil.collectConflicts(usages, conflicts, elements, destination.getTargetPackage(), destination, usageDetector)
        refUsages.set(usages.toTypedArray())
    }

    override fun findUsages(): Array<out UsageInfo> {
        val context = MoveClassesOrPackagesUtil.findUsagesInElements(elements, GlobalSearchScope.projectScope(project), searchInComments, searchInNonJavaFiles, destination.targetPackage)
        skippedUsages.addAll(context.usagesToSkip())
        return context.allUsages().toTypedArray()
    }

    override fun processUsages(initialUsages: Array<out UsageInfo?>): Array<UsageInfo?> {
        return MoveClassesOrPackagesUtil.extractAffectedUsages(initialUsages.asList(), skippedUsages)
    }

    override fun getFilesToSave(usages: Array<out UsageInfo?>): List<PsiFile> {
        // Files of all usages plus the files holding the moved elements; a file can appear more
        // than once.
        val files = usages.mapNotNull { it?.file }
        val psiFiles = elements.mapNotNull { it.containingFile }
        return files + psiFiles
    }

    override fun performRefactoring(usages: Array<out UsageInfo?>, transaction: RefactoringTransaction) {
        // Listeners are taken before the move and handed to afterMovement once the move is done.
        val listeners = elements.map { element -> transaction.getElementListener(element) }
        val result = MoveClassesOrPackagesUtil.moveElements(project, destination, elements)
        // only code references are retargeted to the moved elements
        val codeUsages = usages.filter { usageInfo -> usageInfo is MoveRenameUsageInfo && usageInfo !is NonCodeUsageInfo }
        CommonMoveUtil.retargetUsages(codeUsages.toTypedArray(), result.oldToNewElementsMapping())
        // Only moved elements that are classes get the extra finishing step.
        result.movedElements().filterIsInstance<PsiClass>().forEach { psiClass -> MoveClassesOrPackagesUtil.finishMoveClass(psiClass) }

        MoveClassesOrPackagesUtil.afterMovement(listeners, result.movedElementPointers(), elements)
    }

    override fun createEventData(): RefactoringEventData {
        // The event data is built from the elements as they are before the move.
        return MoveClassesOrPackagesUtil.createBeforeData(elements)
    }

}
