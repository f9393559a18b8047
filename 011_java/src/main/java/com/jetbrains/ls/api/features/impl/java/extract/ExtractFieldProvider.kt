/*
 * Offers and performs the Java "introduce field" refactoring through JavaIntroduceFieldService.
 * getChoices asks the service for a context at the selection and builds one option per available
 * initialization place, each labelled as the title plus that place's presentable text in
 * parentheses. getWriteContext parses the chosen label back into a place, so both methods rely on
 * the same label format. doExtract then runs introduceField inside a write command and returns the
 * new field's name identifier.
 */
package com.jetbrains.ls.api.features.impl.java.extract

import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiIdentifier
import com.intellij.psi.PsiJavaFile
import com.intellij.refactoring.introduceField.JavaIntroduceFieldService
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.project
import com.jetbrains.ls.api.core.util.findPsiFile
import com.jetbrains.ls.api.features.impl.common.extract.ExtractActionKind
import com.jetbrains.ls.api.features.impl.common.extract.LSExtractMemberProviderBase
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage
import com.jetbrains.ls.api.features.language.LSLanguage

/**
 * Provider for the "Extract Field" code action in Java.
 *
 * Analyzes the selected expression or variable to determine if extraction is possible
 * and performs the extraction via [JavaIntroduceFieldService].
 */
object ExtractFieldProvider : LSExtractMemberProviderBase<FieldExtractionRequest>() {

  override val supportedLanguages: Set<LSLanguage>
    get() = setOf(LSJavaLanguage)

  override val extractActionKind = ExtractActionKind.refactorExtractField

  /**
   * Returns null, so no action is offered, when the service is missing, the file is not a Java PSI
   * file, or the service reports an Error context.
   */
  override fun getChoices(analysisContext: LSAnalysisContext, file: VirtualFile, selectedRange: TextRange): LSExtractMemberProviderBase.ChoicesResult? {
    val service = JavaIntroduceFieldService.getInstance() ?: return null
    val psiFile = analysisContext.findPsiFile(file) ?: return null
    if (psiFile !is PsiJavaFile) return null

    // Try to compute the introduce-field context for the selection
    when (val context = service.getContext(psiFile, selectedRange, false)) {
      is JavaIntroduceFieldService.ToFieldContext.Error -> return null
      is JavaIntroduceFieldService.ToFieldContext.ExpressionContext -> {
        val settings = service.getAvailableSettings(context)
        val options = settings.places().map {
          "${descriptorTitle} (${JavaIntroduceFieldService.InitializationPlace.getPresentableText(it)})"
        }
        // The reported range is the selected expression's text range, which the service may have
        // chosen differently from the raw selection.
        return LSExtractMemberProviderBase.ChoicesResult.Choices(
          options = options,
          selectedRange = context.selectedExpr().textRange
        )
      }
      is JavaIntroduceFieldService.ToFieldContext.VariableContext -> {
        val settings = service.getAvailableSettings(context)
        val options = settings.places().map {
          "${descriptorTitle} (${JavaIntroduceFieldService.InitializationPlace.getPresentableText(it)})"
        }
        // For a local variable, the range is the whole variable element rather than the selection.
        return LSExtractMemberProviderBase.ChoicesResult.Choices(
          options = options,
          selectedRange = context.localVariable().textRange
        )
      }
    }
  }

  override val commandName: String = "refactor.extract.field"
  override val descriptorTitle: String = "Extract to field"

  override fun getWriteContext(analysisContext: LSAnalysisContext, file: VirtualFile, selection: TextRange, choice: String): FieldExtractionRequest {
    val psiFile = analysisContext.findPsiFile(file) ?: error("PSI file not found")
    // The choice has the form "<title> (<place>)"
    val placeName = choice.substring(descriptorTitle.length + 2, choice.length - 1)
    // The title is 16 characters, so the name is substring(18, length - 1), and "Extract to field
    // (P)" yields "P". A name that matches no place's presentable text falls back to
    // IN_FIELD_DECLARATION.
    val place = JavaIntroduceFieldService.InitializationPlace.entries.firstOrNull {
      placeName == JavaIntroduceFieldService.InitializationPlace.getPresentableText(it)
    } ?: JavaIntroduceFieldService.InitializationPlace.IN_FIELD_DECLARATION
    return FieldExtractionRequest(psiFile, selection, place)
  }

  override suspend fun doExtract(server: LSServer, context: LSAnalysisContext, params: FieldExtractionRequest): PsiElement? {
    // The refactoring runs as an undoable write command with an empty name.
    return writeCommandAction(context.project, "") {
      introduceField(params)
    }
  }

  private fun introduceField(request: FieldExtractionRequest): PsiIdentifier? {
    val service = JavaIntroduceFieldService.getInstance() ?: return null
    val psiFile = request.file as? PsiJavaFile ?: return null

    val newField = service.introduceField(psiFile, request.selectedRange, false, request.initializationPlace)
    // Yields null when the service or the Java file is unavailable or no field was created.
    return newField?.nameIdentifier
  }
}
