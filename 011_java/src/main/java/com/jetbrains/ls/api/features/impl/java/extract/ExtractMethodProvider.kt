package com.jetbrains.ls.api.features.impl.java.extract

import com.intellij.java.refactoring.JavaRefactoringBundle
import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.impl.source.PsiFileImpl
import com.intellij.refactoring.extractMethod.ExtractMethodHandler
import com.intellij.refactoring.extractMethod.newImpl.ExtractException
import com.intellij.refactoring.extractMethod.newImpl.ExtractMethodPipeline
import com.intellij.refactoring.extractMethod.newImpl.MethodExtractor
import com.intellij.refactoring.extractMethod.newImpl.parameterObject.ResultObjectExtractor
import com.intellij.util.CommonJavaRefactoringUtil
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.project
import com.jetbrains.ls.api.core.util.findPsiFile
import com.jetbrains.ls.api.features.impl.common.extract.ExtractActionKind
import com.jetbrains.ls.api.features.impl.common.extract.LSExtractMemberProviderBase
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage
import com.jetbrains.ls.api.features.language.LSLanguage
import java.util.concurrent.CancellationException

/**
 * Provider for the "Extract Method" code action in Java.
 *
 * Uses [MethodExtractor] to compute and perform the extraction without an editor.
 * An empty selection is expanded to the expression at the cursor or to the current line.
 */
object ExtractMethodProvider : LSExtractMemberProviderBase<ExtractMethodContext>() {
  override val supportedLanguages: Set<LSLanguage>
    get() = setOf(LSJavaLanguage)

  override val extractActionKind = ExtractActionKind.refactorExtractFunction

  override fun getChoices(analysisContext: LSAnalysisContext, file: VirtualFile, selectedRange: TextRange): LSExtractMemberProviderBase.ChoicesResult? {
    val psiFile = analysisContext.findPsiFile(file) ?: return null
    if (psiFile !is PsiJavaFile) return null

    val document = psiFile.fileDocument
    val effectiveRange = adjustSelectionRange(selectedRange, psiFile, document)

    // Check if extraction is possible at this selection
    val project = analysisContext.project
    val elements = ExtractMethodHandler.getElements(project, psiFile, effectiveRange)
    if (elements.isEmpty()) return null

    // Try to compute the extraction option on a copy to verify it's valid
    val testCopy = psiFile.copy() as PsiFileImpl
    // Linking the copy back to the real file lets resolution and analysis on the copy see the
    // project context, while the trial extraction leaves the user's file untouched.
    testCopy.originalFile = psiFile
    // A null result means an unexpected exception, which is swallowed here so that offering code
    // actions never logs errors; a known failure comes back as Error instead.
    val extractResult = tryExtract(testCopy, effectiveRange, reportError = false) ?: return null

    return when (extractResult) {
      is Error -> LSExtractMemberProviderBase.ChoicesResult.Error(
        descriptorTitle,
        JavaRefactoringBundle.message("extract.method.error.prefix") + " ${extractResult.message}"
      )
      is ExtractMethodOption -> LSExtractMemberProviderBase.ChoicesResult.Choices(
        options = listOf(descriptorTitle),
        selectedRange = effectiveRange
      )
    }
  }

  override val commandName: String = "refactor.extract.function"
  override val descriptorTitle: String = "Extract to method"

  override fun getWriteContext(analysisContext: LSAnalysisContext, file: VirtualFile, selection: TextRange, choice: String): ExtractMethodContext {
    val psiFile = analysisContext.findPsiFile(file) ?: error("PSI file not found")
    return ExtractMethodContext(psiFile, selection)
  }

  override suspend fun doExtract(server: LSServer, context: LSAnalysisContext, params: ExtractMethodContext): PsiElement? {
    return writeCommandAction(context.project, "") {
      performExtractInternal(params)
    }
  }

  private fun tryExtract(file: PsiFile, selection: TextRange, reportError: Boolean): ExtractResult? {
    return try {
      when (val contextOrError = MethodExtractor.ContextOrError.create(file, selection)) {
        is MethodExtractor.ContextOrError.Error -> {
          Error(contextOrError.message)
        }
        is MethodExtractor.ContextOrError.Context -> {
          val (elements, analyzer) = contextOrError
          val outputVariables = analyzer.findOutputVariables()
            .sortedWith(VariableStartOffsetComparator())
          // Several output variables are wrapped into a result object first
          if (outputVariables.size > 1) {
            // Recurses on the range returned by the result-object extraction, so the next pass
            // sees a single output variable; with one or none it goes straight on to choosing an
            // option.
            return tryExtract(file, ResultObjectExtractor.extractNonInteractively(outputVariables, elements), reportError)
          }

          // Only the first option is used because there is no user interaction; first() throws if
          // the list is empty, which the generic Exception branch turns into null.
          val option = ExtractMethodPipeline.findAllOptionsToExtract(elements)
            .first()
          val methodName = MethodExtractor.suggestSafeMethodNames(option).first()
          // Falls back to the unmodified option when it cannot be forced static.
          val optionStatic = ExtractMethodPipeline.withForcedStatic(analyzer, option) ?: option
          ExtractMethodOption(optionStatic.copy(methodName = methodName))
        }
      }
    }
    catch (e: ExtractException) {
      Error(e.message ?: "Unknown error")
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Exception) {
      if (reportError) {
        LOG.error("Unexpected exception during extract method", e)
      }
      null
    }
  }

  /**
   * When the selection is empty, tries to find an expression at the cursor position
   * or expands to the current line.
   */
  private fun adjustSelectionRange(range: TextRange, file: PsiFile, document: Document): TextRange {
    if (!range.isEmpty) return range

    // Try to collect expressions at the offset
    val expressions = CommonJavaRefactoringUtil.collectExpressions(file, document, range.startOffset, true)
    if (expressions.isNotEmpty()) {
      return expressions.first().textRange
    }

    // Otherwise, select the current line
    val lineNumber = document.getLineNumber(range.startOffset)
    // The end is one past the line end so the line break is included, and it is capped at
    // textLength because the last line has no break after it.
    return TextRange.create(
      document.getLineStartOffset(lineNumber),
      minOf(document.getLineEndOffset(lineNumber) + 1, document.textLength)
    )
  }

  private fun performExtractInternal(request: ExtractMethodContext): PsiElement? {
    // The extraction is computed again on the real file inside the write command, because the
    // option found in getChoices was built on a copy.
    val result = when (val extractResult = tryExtract(request.file, request.selection, reportError = true)) {
      is ExtractMethodOption -> {
        MethodExtractor().extractMethod(extractResult.option)
      }
      is Error? -> null
    } ?: error("Action is invoked, but option is null or error")
    // Returns null unless there is exactly one call site.
    return result.callElements.singleOrNull()
  }

  private val LOG = logger<ExtractMethodProvider>()
}
