/*
 * Offers the Java extract-to-local-variable refactoring in two request phases and then the edit.
 * getChoices settles the range, using the best candidate when only a cursor is given. It then runs
 * IntelliJ's introduce-variable analysis and labels the available replace choices. getWriteContext
 * repeats that analysis on the stored range, maps the chosen label back to its replace choice and
 * captures type, expression, anchor, occurrences and flags in a FieldExtractionContext. doExtract
 * applies the edit through VariableExtractor, with ExtractVariableSettings supplying those flags.
 * The label strings are the only link between phases, so both phases must build them with
 * choiceLabel.
 */
package com.jetbrains.ls.api.features.impl.java.extract

import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiUtil
import com.intellij.refactoring.IntroduceHandlerBase
import com.intellij.refactoring.IntroduceVariableUtil
import com.intellij.refactoring.introduceVariable.IntroduceVariableBase
import com.intellij.refactoring.introduceVariable.IntroduceVariableBase.IntroduceVariableResult
import com.intellij.refactoring.introduceVariable.IntroduceVariableBase.JavaReplaceChoice
import com.intellij.refactoring.introduceVariable.VariableExtractor
import com.intellij.refactoring.util.occurrences.BaseOccurrenceManager
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.project
import com.jetbrains.ls.api.core.util.findPsiFile
import com.jetbrains.ls.api.features.impl.common.extract.ExtractActionKind
import com.jetbrains.ls.api.features.impl.common.extract.LSExtractMemberProviderBase
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage
import com.jetbrains.ls.api.features.language.LSLanguage
import com.jetbrains.lsp.implementation.ErrorCodes
import com.jetbrains.lsp.implementation.throwLspError
import com.jetbrains.lsp.protocol.Commands

object ExtractVariableProvider : LSExtractMemberProviderBase<FieldExtractionContext>() {
  override val commandName: String = "refactor.extract.variable"

  override val descriptorTitle: String = "Extract to local variable"

  override val extractActionKind = ExtractActionKind.refactorExtractVariable

  private val logger = Logger.getInstance(ExtractVariableProvider::class.java)

  override val supportedLanguages: Set<LSLanguage>
    get() = setOf(LSJavaLanguage)

  /**
   * Returns null when the file is missing, the quick-list check fails, no range is found or no
   * choice has a label; analysis errors become an error result with the message. The range
   * returned is the adjusted one, which getWriteContext analyzes again.
   */
  override fun getChoices(analysisContext: LSAnalysisContext, file: VirtualFile, selectedRange: TextRange): ChoicesResult? {
    val psiFile = analysisContext.findPsiFile(file) ?: return null
    if (!IntroduceHandlerBase.isAvailableForQuickList(psiFile, selectedRange)) {
      return null
    }
    val adjustedSelection = selectRange(analysisContext, psiFile, selectedRange) ?: return null
    val result: IntroduceVariableResult = analyzeSelection(analysisContext, psiFile, adjustedSelection)
    when (result) {
      is IntroduceVariableResult.Context -> {
        val occurrencesMap = result.occurrencesInfo().buildOccurrencesMap(result.expression())
        // Choices other than ALL, NO and NO_WRITE get no label and are dropped.
        val choices = occurrencesMap.entries.mapNotNullTo(ArrayList<String>()) { choiceLabel(it.key) }
        if (choices.isEmpty()) return null
        return ChoicesResult.Choices(choices, adjustedSelection)
      }
      is IntroduceVariableResult.Error -> {
        return ChoicesResult.Error(descriptorTitle, result.message ?: "Extract variable failed")
      }
    }
  }

  /**
   * Keeps no state from getChoices and re-runs the analysis, so the selection passed in must
   * already be the adjusted range; an unknown label or missing anchor raises an error.
   */
  override fun getWriteContext(analysisContext: LSAnalysisContext, file: VirtualFile, selection: TextRange, choice: String): FieldExtractionContext {
    val psiFile = analysisContext.findPsiFile(file)
                  ?: error("File is not found during the variable extraction execution")
    val result: IntroduceVariableResult = analyzeSelection(analysisContext, psiFile, selection)
    when (result) {
      is IntroduceVariableResult.Context -> {
        val occurrencesMap = result.occurrencesInfo().buildOccurrencesMap(result.expression()).entries
        val chosenReplaceChoice = occurrencesMap.firstOrNull { choiceLabel(it.key) == choice }
                                  ?: error("Expected replace choice is not found: $choice")
        // Narrows the occurrences to those the chosen replace choice covers; their anchor is
        // passed on as the statement to insert at.
        val chosenElements = chosenReplaceChoice.key.filter(result.occurrenceManager())
        val anchor = IntroduceVariableBase.getAnchor(chosenElements) ?: error("No adjusted anchor found")
        val isWrite = chosenElements.any { PsiUtil.isAccessedForWriting(it) }
        val occurrenceManager = result.occurrenceManager()
        // Finality is judged over every occurrence when replacing all, otherwise over the selected
        // expression alone.
        val occurrences = if (chosenReplaceChoice.key.isAll) occurrenceManager.occurrences else arrayOf(result.expression())
        val isFinal = BaseOccurrenceManager.needToDeclareFinal(occurrences)
        return FieldExtractionContext(
          result.originalType(),
          result.expression(),
          anchor,
          chosenElements,
          isWrite,
          replaceOccurrences = chosenReplaceChoice.key.isAll,
          isFinal = isFinal
        )
      }
      is IntroduceVariableResult.Error -> {
        logger.error(result.message)
        // Reports the analysis failure to the client as an internal error of the execute-command
        // request.
        throwLspError(Commands.executeCommand, result.message ?: "Unknown error", Unit, ErrorCodes.InternalError, null)
      }
    }
  }

  override suspend fun doExtract(server: LSServer, context: LSAnalysisContext, request: FieldExtractionContext): PsiElement? {
    // Runs inside a write command on the project; the result points at the replaced expression, or
    // at the new variable's name when none is returned.
    return writeCommandAction(context.project, "") {
      val replacementResult = VariableExtractor.introduceVariableWithExpression(context.project, request.expression, null, request.anchorStatement, request.occurrences, ExtractVariableSettings(request))
      replacementResult.replacedExpression() ?: replacementResult.variable().nameIdentifier
    }
  }

  @Suppress("DialogTitleCapitalization")
  private fun choiceLabel(choice: JavaReplaceChoice): String? {
    return when (choice) {
      JavaReplaceChoice.ALL -> "Extract to local variable (replace all occurrences)"
      JavaReplaceChoice.NO -> "Extract to local variable"
      JavaReplaceChoice.NO_WRITE -> "Extract to local variable (replace all occurrences but write)"
      else -> null
    }
  }

  /**
   * A non-empty range passes through unchanged. For an empty range, the best candidate range at
   * the cursor is used, else the range of the first candidate expression.
   */
  private fun selectRange(analysisContext: LSAnalysisContext, psiFile: PsiFile, selectedRange: TextRange): TextRange? {
    if (selectedRange.isEmpty) {
      val candidates = IntroduceVariableUtil.getIntroduceVariableCandidates(analysisContext.project, psiFile.fileDocument, psiFile, selectedRange.startOffset)
      val bestRange = candidates.bestRangeToExtractFrom()
      val expressions = candidates.expressions()
      return bestRange ?: expressions.first().textRange
    }
    else {
      return selectedRange
    }
  }

  private fun analyzeSelection(analysisContext: LSAnalysisContext, psiFile: PsiFile, adjustedSelection: TextRange): IntroduceVariableResult {
    // Finds the expression spanning the range and asks IntelliJ for its introduce-variable
    // context, either a Context or an Error.
    val expression = IntroduceVariableUtil.findExpressionInRange(analysisContext.project, psiFile, adjustedSelection.startOffset, adjustedSelection.endOffset)
    return IntroduceVariableBase.getIntroduceVariableContext(analysisContext.project, expression, null)
  }
}
