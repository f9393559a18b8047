/*
 * Runs code completion against a headless ServerEditor and applies a chosen item back to the file.
 * createCompletionProcess places the caret, builds the initialization context and, inside a
 * command, stores CompletionParameters on the process. performCompletion then passes each
 * contributed element through the process's arranger, dropping those that show the marker text.
 * insertCompletion reuses the process attached to those parameters: it writes the case-corrected
 * lookup string, then runs the element's insert handler.
 */
package com.jetbrains.analyzer.codeServer

import com.intellij.codeInsight.completion.CompletionInitializationContextImpl
import com.intellij.codeInsight.completion.CompletionInitializationUtil
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionService
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.completion.CompletionUtil
import com.intellij.codeInsight.completion.OffsetsInFile
import com.intellij.codeInsight.completion.PrefixMatcher
import com.intellij.codeInsight.lookup.Lookup
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.codeInsight.lookup.LookupUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Ref
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.jetbrains.analyzer.LanguageServerAnalyzerBundle

internal fun performCompletion(
  process: ServerCompletionProcess
): List<LookupElement> {
  // Parameters are set only by prepareCompletionParameters, so the process must come from
  // createCompletionProcess, otherwise the !! throws.
  val parameters = process.parameters!!
  val arranger = process.arranger

  CompletionService.getCompletionService().performCompletion(parameters) {
    val presentation: LookupElementPresentation = LookupElementPresentation.renderElement(it.lookupElement)
    if (containsMarkerText(presentation.itemText) || containsMarkerText(presentation.tailText) || containsMarkerText(presentation.typeText)) {
      // Returning from the lambda drops only this result, and completion continues with the next
      // one.
      return@performCompletion
    }

    arranger.addElement(it.lookupElement, it.sorter, it.prefixMatcher, presentation)
  }

  // Only the ordered element list from the arranged pair is returned.
  return arranger.arrangeItems().first
}

fun createCompletionProcess(
  project: Project,
  file: PsiFile,
  offset: Int,
  invocationCount: Int = 0,
): ServerCompletionProcess {
  val editor = ServerEditor(project, file)

  // The caret is moved first because the context takes its offsets from the current caret.
  editor.caretModel.moveToOffset(offset)
  val initializationContext: CompletionInitializationContextImpl =
    CompletionInitializationUtil.createCompletionInitializationContext(project, editor, editor.caretModel.currentCaret, invocationCount,
                                                                       CompletionType.BASIC)

  // These offsets are read before the dummy identifier is inserted below.
  val hostOffsets = initializationContext.hostOffsets
  val hostMap = initializationContext.offsetMap

  val process = ServerCompletionProcess(editor, hostOffsets, hostMap)

  // Preparation runs as a named command because it edits and commits documents.
  CommandProcessor.getInstance().executeCommand(project, {
    prepareCompletionParameters(initializationContext, process, project)
  }, LanguageServerAnalyzerBundle.message("analyzer.completion.prepare"), null)
  return process
}

/**
 * The default Char.MIN_VALUE never equals Lookup.REPLACE_SELECT_CHAR, so by default the text
 * between the caret and the identifier end is kept.
 */
fun insertCompletion(project: Project, file: PsiFile, replace: LookupElement, params: CompletionParameters, completionChar: Char = Char.MIN_VALUE) {
  val documentManager = PsiDocumentManager.getInstance(project)
  // The cast holds only for parameters built by createCompletionProcess; any other process throws
  // ClassCastException.
  val process = params.process as ServerCompletionProcess
  val editor = params.editor
  // The matcher the arranger recorded for this item supplies the prefix whose length is replaced.
  val matcher = process.arranger.itemMatcher(replace)

  val document: Document = editor.document
  // A Ref lets performInsertion carry the updated offset across its two write actions.
  val newOffset = Ref<Int>()
  newOffset.set(params.offset)

  // invokeAndWait blocks the caller until the insertion command has finished on the event dispatch
  // thread.
  ApplicationManager.getApplication().invokeAndWait {
    runInsertionCommand(project,
                        process,
                        newOffset,
                        editor,
                        replace,
                        completionChar,
                        file,
                        matcher,
                        documentManager,
                        document)
  }
}

// Items whose presentation shows the completion dummy identifier are skipped
private fun containsMarkerText(string: String?): Boolean {
  return string != null && string.contains("IntellijIdeaRulezzz")
}

private fun runInsertionCommand(
  project: Project,
  process: ServerCompletionProcess,
  newOffset: Ref<Int>,
  editor: Editor,
  replace: LookupElement,
  c: Char,
  file: PsiFile,
  matcher: PrefixMatcher,
  documentManager: PsiDocumentManager,
  document: Document?,
) {

  val runnable = {
    performInsertion(process,
                     newOffset,
                     editor,
                     replace,
                     c,
                     file,
                     matcher,
                     project,
                     documentManager,
                     document!!)
  }
  CommandProcessor.getInstance().executeCommand(
    project,
    runnable, LanguageServerAnalyzerBundle.message("analyzer.completion"),
    "")
}

private fun performInsertion(
  process: ServerCompletionProcess,
  newOffset: Ref<Int>,
  editor: Editor,
  replace: LookupElement,
  c: Char,
  file: PsiFile,
  matcher: PrefixMatcher,
  project: Project,
  documentManager: PsiDocumentManager,
  document: Document,
) {
  runWriteAction {
    val newText = LookupUtil.getCaseCorrectedLookupString(replace, matcher, matcher.prefix)
    // Replaces the prefix.length characters ending at the offset with newText and returns the
    // offset just after the inserted text.
    val insertedOffset = LookupUtil.insertLookupInDocumentWindowIfNeeded(project, editor, newOffset.get(), matcher.prefix.length, newText)
    editor.caretModel.moveToOffset(insertedOffset)
    // The document is committed at once, so the PSI matches the text before the identifier end is
    // computed.
    documentManager.commitDocument(document)
  }
  val oldTail = CompletionUtil.calcIdEndOffset(process)
  newOffset.set(editor.caretModel.offset)
  val context = CompletionUtil.createInsertionContext(null, replace, c, editor, file,
                                                      newOffset.get(),
                                                      oldTail, process.offsetMap)
  runWriteAction {
    val offset = newOffset.get()
    // With REPLACE_SELECT_CHAR, the leftover identifier text is removed: a caret at 10 with
    // oldTail 14 deletes offsets 10 to 14, unless a range guard covers that span.
    if (offset < oldTail && c == Lookup.REPLACE_SELECT_CHAR) {
      if (document.getRangeGuard(offset, oldTail) == null) {
        document.deleteString(offset, oldTail)
      }
    }
    if (replace.requiresCommittedDocuments()) {
      documentManager.commitDocument(document)
    }
    replace.handleInsert(context)
    // A final commit keeps the PSI in step with the insert handler's edits.
    documentManager.commitDocument(document)
  }
}

private fun prepareCompletionParameters(initializationContext: CompletionInitializationContextImpl,
                                        process: ServerCompletionProcess,
                                        project: Project) {
  // The returned update must be resolved before commitAllDocuments, and its new offsets point into
  // the copy that holds the dummy identifier.
  val offsetsUpdate =
    CompletionInitializationUtil.insertDummyIdentifier(initializationContext, process)

  val hostCopyOffsets: OffsetsInFile = offsetsUpdate.ensureUpdatedAndGetNewOffsets()
  PsiDocumentManager.getInstance(project).commitAllDocuments()
  // Mapping to injected offsets comes after the commit, so any injected file reflects the dummy
  // identifier.
  val finalOffsets: OffsetsInFile =
    CompletionInitializationUtil.toInjectedIfAny(initializationContext.file, hostCopyOffsets)
  val parameters = CompletionInitializationUtil.createCompletionParameters(initializationContext, process, finalOffsets)
  parameters.isTestingMode = true
  // Storing the parameters here is what makes process.parameters non-null for performCompletion
  // and insertCompletion.
  process.setParameters(parameters)
}
