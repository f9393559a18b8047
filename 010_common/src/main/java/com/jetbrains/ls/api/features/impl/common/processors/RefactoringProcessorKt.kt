/*
 * Runs a refactoring processor without user interaction for a language-server analysis context and
 * returns the files it reports for saving. Documents are committed and pending indexing tasks
 * completed first. Usages are then found and conflicts checked in background read actions. The
 * refactoring itself runs as one write command. Any conflict aborts with an exception, while a
 * failed commit or a null usage search yields an empty map. The returned map pairs each file URL
 * with its PSI file and that file's text as taken before the command runs.
 */
package com.jetbrains.ls.api.features.impl.common.processors

import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Ref
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.refactoring.RefactoringHelper
import com.intellij.refactoring.listeners.RefactoringEventData
import com.intellij.refactoring.listeners.RefactoringListenerManager
import com.intellij.refactoring.listeners.impl.RefactoringListenerManagerImpl
import com.intellij.refactoring.suggested.SuggestedRefactoringProvider
import com.intellij.usageView.UsageInfo
import com.intellij.util.containers.MultiMap
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.fileUrl
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.project

private val LOG: Logger = Logger.getInstance(RefactoringProcessor::class.java)

context(_: LSAnalysisContext)
internal fun execute(processor: RefactoringProcessor): Map<FileUrl, Pair<PsiFile, String>> {
    // If committing does not complete, nothing is refactored and the caller gets an empty map.
    if (!PsiDocumentManager.getInstance(project).commitAllDocumentsUnderProgress()) return emptyMap()
    DumbService.getInstance(project).completeJustSubmittedTasks()

    val usages = findUsagesAndCheckConflicts(processor) ?: return emptyMap()

    return runRefactoring(processor, usages, project)
}

context(_: LSAnalysisContext)
private fun findUsagesAndCheckConflicts(processor: RefactoringProcessor): Array<UsageInfo>? {
    // A null result stops the refactoring, and execute turns it into an empty map.
    val usages = runReadActionInBgt(project, processor::findUsages) ?: return null

    val conflicts: MultiMap<PsiElement, String> = MultiMap<PsiElement, String>()
    val ref: Ref<Array<out UsageInfo>> = Ref.create(usages)
    // Conflict collection may replace the usage array through the ref; the array held by the ref
    // is passed on below.
    runReadActionInBgt(project) {
        processor.collectConflicts(ref, conflicts)
    }

    // Conflicts cannot be shown interactively, so they abort the refactoring
    if (!conflicts.isEmpty) {
        RefactoringEventData().apply { putUserData(RefactoringEventData.CONFLICTS_KEY, conflicts.values()) }

        // Texts are sorted before HTML tags are removed, so "A" and "<b>B</b>" give "B\nA",
        // because '<' sorts before 'A'.
        throw IllegalStateException(
            conflicts.values()
                .filterNotNull()
                .sortedBy { it }
                .map { StringUtil.removeHtmlTags(it, true) }
                .joinToString(separator = "\n")
        )
    }

    // Uses whatever array the ref holds after conflict collection and drops null entries from the
    // processor's result.
    return processor.processUsages(arrayOf(*ref.get())).filterNotNull().toTypedArray()
}

context(_: LSAnalysisContext)
private fun runRefactoring(
    processor: RefactoringProcessor,
    usages: Array<UsageInfo>,
    project: Project,
): Map<FileUrl, Pair<PsiFile, String>> {
    // Collected before the command, so each stored text is the file's content before the
    // refactoring.
    val filesToSave = collectFilesToSave(processor, usages)

    runRefactoringCommand(processor, usages)

    SuggestedRefactoringProvider.getInstance(project).reset()

    return filesToSave
}

context(_: LSAnalysisContext)
private fun runRefactoringCommand(
    processor: RefactoringProcessor,
    usages: Array<UsageInfo>,
) {
    // Usages with no element or that are not writable are dropped, and only the rest reach the
    // event data, helpers and performRefactoring.
    val filteredUsages = filterWritableUsages(usages)

    val refactoringData = processor.createEventData()
    refactoringData.addUsages(filteredUsages.toList())
    PsiDocumentManager.getInstance(project).commitAllDocuments()

    val listenerManager = RefactoringListenerManager.getInstance(project)
    // The transaction is committed inside the write action, only after every helper has run.
    val transaction = (listenerManager as RefactoringListenerManagerImpl).startTransaction()

    val array = refactoringData.getUserData(RefactoringEventData.PSI_ELEMENT_ARRAY_KEY)
    val element = refactoringData.getUserData(RefactoringEventData.PSI_ELEMENT_KEY)
    // The single element is appended after any array entries, and nulls are removed before helpers
    // see the list.
    val elements = if (array == null) arrayOf(element) else array + element
    // Each helper prepares against the PSI before the command, and its state is passed back to it
    // in performOperation.
    val operations: Map<RefactoringHelper<*>, Any?> = RefactoringHelper.EP_NAME.extensionList
        .associateWith { helper ->
            helper.prepareOperation(filteredUsages, elements.filterNotNull())
        }

    CommandProcessor.getInstance().executeCommand(project, {
        WriteAction.run<RuntimeException> {
            processor.performRefactoring(filteredUsages, transaction)
            // Finishes indexing tasks that the refactoring submitted before the helpers operate on
            // the changed code.
            DumbService.getInstance(project).completeJustSubmittedTasks()

            for ((helper, state) in operations) {
                @Suppress("UNCHECKED_CAST")
                (helper as RefactoringHelper<Any>).performOperation(project, state)
            }
            transaction.commit()
        }
    }, null, null)
}

private fun filterWritableUsages(usages: Array<UsageInfo>): Array<UsageInfo> =
    usages
        .filter { it.element != null && it.isWritable }
        .toTypedArray()

private fun collectFilesToSave(
    processor: RefactoringProcessor,
    usages: Array<UsageInfo>
): Map<FileUrl, Pair<PsiFile, String>> {
    // Files without a virtual file are skipped, and for a repeated URL the first file is kept.
    return processor
        .getFilesToSave(usages)
        .mapNotNull { file -> file.virtualFile?.let { file to it.fileUrl } }
        .distinctBy { it.second }
        .associate { (file, fileUrl) -> fileUrl to (file to file.text) }
}
