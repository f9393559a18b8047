/*
 * Finds Java compilation errors in a file and turns each one into diagnostic data with ready-made
 * quick fixes. findJavaErrors walks the PSI tree and feeds elements to JavaErrorCollector, but
 * stops checking the ancestors of an element that has already reported. buildDiagnosticData asks
 * every JavaErrorFixProvider extension for fixes and converts them to mod command actions. It
 * drops blacklisted classes, then performs each action at the error's start offset so that its
 * result is converted by ModCommandData ahead of time. Failures other than control-flow exceptions
 * are logged, and that fix is skipped.
 */
@file:JvmName("JavaCompilationErrors")

package com.jetbrains.ls.api.features.impl.java.analysis.diagnostics

import com.intellij.codeInsight.daemon.impl.analysis.JavaErrorFixProvider
import com.intellij.codeInsight.intention.CommonIntentionAction
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.IntentionActionWithModCommandFallback
import com.intellij.java.codeserver.highlighting.JavaErrorCollector
import com.intellij.java.codeserver.highlighting.errors.JavaCompilationError
import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModChooseAction
import com.intellij.modcommand.ModCommandAction
import com.intellij.modcommand.Presentation
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.rethrowControlFlowException
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.util.descendants
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.impl.common.diagnostics.Blacklist
import com.jetbrains.ls.api.features.impl.common.diagnostics.SimpleDiagnosticData
import com.jetbrains.ls.api.features.impl.common.diagnostics.SimpleDiagnosticQuickfixData
import com.jetbrains.ls.kotlinLsp.requests.core.ModCommandData
import java.util.function.Consumer

/**
 * Logs under the JavaDiagnosticsFeature class, so messages from this file appear in that category.
 */
internal val LOG = logger<JavaDiagnosticsFeature>()

fun createDiagnosticData(
  server: LSServer,
  error: JavaCompilationError<*, *>,
  file: PsiFile,
  blacklist: Blacklist,
): SimpleDiagnosticData {
  return buildDiagnosticData(server, error, file, blacklist)
}

/**
 * Once an element reports an error, none of its ancestors is checked, so enclosing elements add no
 * errors on top of the inner one.
 */
fun collectJavaErrors(file: PsiJavaFile): List<JavaCompilationError<*, *>> {
  return findJavaErrors(file)
}

private fun findJavaErrors(psiJavaFile: PsiJavaFile): MutableList<JavaCompilationError<*, *>> {
  val errors = mutableListOf<JavaCompilationError<*, *>>()
  val parentsWithErrors = hashSetOf<PsiElement>()
  val errorsConsumer = JavaErrorCollector(psiJavaFile) { errors.add(it) }
  // The skip logic needs children to be visited before their parents, so that a child's mark is in
  // place when its parent comes up.
  for (element in psiJavaFile.descendants(true)) {
    val parent = element.parent
    // Leaves and the file itself are never skipped. For example, if an identifier reports an
    // error, its call expression is skipped when visited and its statement is marked in turn, and
    // so on up the tree, while sibling subtrees are still checked.
    if (element != psiJavaFile && parentsWithErrors.isNotEmpty() && element.firstChild != null && parentsWithErrors.contains(element) && parent != null) {
      // a descendant already reported errors: skip this element and pass the mark up to its parent
      parentsWithErrors.add(parent)
      continue
    }
    // Comparing the list size before and after is the only way to tell whether this element
    // produced errors, because the collector reports through a callback.
    val prevErrors = errors.size
    errorsConsumer.processElement(element)
    if (prevErrors < errors.size) {
      parentsWithErrors.add(parent)
    }
  }
  return errors
}

private fun buildDiagnosticData(
  server: LSServer,
  error: JavaCompilationError<*, *>,
  psiFile: PsiFile,
  quickFixBlacklist: Blacklist,
): SimpleDiagnosticData {
  val collectedIntentions: MutableList<CommonIntentionAction> = mutableListOf<CommonIntentionAction>()
  val consumer: Consumer<CommonIntentionAction> = Consumer { collectedIntentions.add(it) }
  // Each registered provider may add any number of fixes, in extension-list order.
  for (codeFixProvider in JavaErrorFixProvider.EP_NAME.extensionList) {
    codeFixProvider.registerFixes(error, consumer)
  }

  // Intentions with no mod command form are dropped, as are blacklisted actions. A single action
  // can expand into several quick fixes.
  val quickFixes = collectedIntentions.asSequence()
    .mapNotNull { toModCommandAction(it) }
    .filterNot { isBlacklisted(quickFixBlacklist, it) }
    .flatMap { collectQuickFixes(error, server, psiFile, it) }.toList()
  return SimpleDiagnosticData(JavaDiagnosticsFeature.diagnosticSource, quickFixes)
}

private fun toModCommandAction(intentionAction: CommonIntentionAction): ModCommandAction? {
  // For an IntentionAction the ModCommand fallback is tried first. Any other action, or one with
  // no fallback, goes through asModCommandAction.
  return (intentionAction as? IntentionAction)?.let { IntentionActionWithModCommandFallback.getFallbackModCommandActionFor(it) }
         ?: intentionAction.asModCommandAction()
}

private fun isBlacklisted(
  blacklist: Blacklist,
  modCommandAction: ModCommandAction,
): Boolean {
  // Matching uses the runtime Java class name of the converted action, so nested classes appear
  // with a $ separator.
  val className = modCommandAction::class.java.name

  val entry = blacklist.getImplementationBlacklistEntry(className)
  if (entry != null) {
    LOG.debug("Quick fix $className is blacklisted because of ${entry.reason}")
    return true
  }

  return false
}

private fun collectQuickFixes(
  e: JavaCompilationError<*, *>,
  server: LSServer,
  file: PsiFile,
  modCommandAction: ModCommandAction,
): Sequence<SimpleDiagnosticQuickfixData> {
  // The context is zero-width at the error's start. An error spanning 10..15 gives offset 10 and
  // range 10..10, and nested choices use the same context.
  val offset = e.range().startOffset
  val range = TextRange(offset, offset)
  val context = ActionContext(file.project, file, offset, range, null)
  // Builds one option of a choice. Its title joins the outer and inner names as "outer: inner",
  // and it returns null when there is no presentation, perform fails, or the result can't be
  // converted.
  fun collectActionData(subAction: ModCommandAction, presentation: Presentation): SimpleDiagnosticQuickfixData? {
    val quickfixPresentation = subAction.getPresentation(context) ?: return null
    val actionResult = runCatching { subAction.perform(context) }
    actionResult.exceptionOrNull()?.let {
      // Control-flow exceptions such as cancellation are rethrown so they propagate. Any other
      // failure is only logged.
      rethrowControlFlowException(it)
      LOG.warn("Failed to perform mod command action $modCommandAction", it)
    }
    val modCommand = actionResult.getOrNull() ?: return null
    return ModCommandData.from(modCommand, server)?.let { actionData ->
      SimpleDiagnosticQuickfixData(presentation.name() + ": " + quickfixPresentation.name(), actionData)
    }
  }

  val presentationResult = runCatching { modCommandAction.getPresentation(context) }
  presentationResult.exceptionOrNull()?.let {
    rethrowControlFlowException(it)
    LOG.warn("Failed to get presentation from mod command action $modCommandAction", it)
  }
  val presentation = presentationResult.getOrNull()
  if (presentation == null) return sequenceOf()
  val commandResult = runCatching { modCommandAction.perform(context) }
  commandResult.exceptionOrNull()?.let {
    rethrowControlFlowException(it)
    LOG.warn("Failed to perform mod command action $modCommandAction", it)
  }
  val modCommand = commandResult.getOrNull()
  if (modCommand == null) return sequenceOf()

  // A choice expands into one quick fix per option, and options that yield null are left out.
  if (modCommand is ModChooseAction) {
    return modCommand.actions().asSequence().mapNotNull { collectActionData(it, presentation) }
  } else {
    val actionData = ModCommandData.from(modCommand, server)
    if (actionData == null) return sequenceOf()
    return sequenceOf(SimpleDiagnosticQuickfixData(presentation.name(), actionData))
  }
}
