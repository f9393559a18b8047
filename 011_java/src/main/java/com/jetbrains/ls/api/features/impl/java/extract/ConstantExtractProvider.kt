/*
 * Offers a Java "extract to constant" action through the shared extract-member base. getChoices
 * asks the introduce-field service whether the selection can become a field and reports the range
 * to highlight. getWriteContext wraps the file and selection, and doExtract then introduces the
 * field inside a write command. The service is looked up again on each call. Non-Java files and
 * selections the service rejects offer no choice.
 */
package com.jetbrains.ls.api.features.impl.java.extract

import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiIdentifier
import com.intellij.psi.PsiJavaFile
import com.intellij.refactoring.introduceField.JavaIntroduceFieldService
import com.intellij.refactoring.introduceField.JavaIntroduceFieldService.InitializationPlace
import com.intellij.refactoring.introduceField.JavaIntroduceFieldService.ToFieldContext
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.getProject
import com.jetbrains.ls.api.core.util.findPsiFile
import com.jetbrains.ls.api.features.impl.common.extract.ExtractActionKind
import com.jetbrains.ls.api.features.impl.common.extract.LSExtractMemberProviderBase
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage
import com.jetbrains.ls.api.features.language.LSLanguage

object ConstantExtractProvider : LSExtractMemberProviderBase<FileSelection>() {
    override val commandName: String
        get() = "refactor.extract.constant"

    override val descriptorTitle: String
        get() = "Extract to constant"

    override val extractActionKind
        get() = ExtractActionKind.refactorExtractConstant

    override fun getChoices(analysisContext: LSAnalysisContext, file: VirtualFile, selectedRange: TextRange): ChoicesResult? {
        // A missing service means no choice is offered, not an error.
        val service = JavaIntroduceFieldService.getInstance() ?: return null
        val psiFile = analysisContext.findPsiFile(file) ?: return null
        if (psiFile !is PsiJavaFile) return null
        // The same true argument is passed to introduceField in introduceConstant, so the check
        // and the edit are called alike.
        val context = service.getContext(psiFile, selectedRange, true)
        return when (context) {
            is ToFieldContext.Error -> null
            is ToFieldContext.ExpressionContext -> {
                // When the selected expression belongs to another file, its text range would not
                // match this file, so the user's own selection is reported instead.
                val range = if (context.selectedExpr().containingFile == psiFile) context.selectedExpr().textRange else selectedRange
                ChoicesResult.Choices(listOf(descriptorTitle), range)
            }

            is ToFieldContext.VariableContext -> {
                // For a local variable, the reported range is the variable's own text range rather
                // than the selection.
                ChoicesResult.Choices(listOf(descriptorTitle), context.localVariable().textRange)
            }
        }
    }

    override fun getWriteContext(analysisContext: LSAnalysisContext, file: VirtualFile, selection: TextRange, choice: String): FileSelection {
        // Unlike getChoices, a missing PSI file here throws IllegalStateException instead of
        // returning null.
        val psiFile = analysisContext.findPsiFile(file) ?: error("PSI file not found")
        return FileSelection(psiFile, selection)
    }


    override suspend fun doExtract(server: LSServer, context: LSAnalysisContext, writeContext: FileSelection): PsiElement? {
        // The edit runs as a write command on the project, with an empty command name.
        return writeCommandAction(context.getProject(), "") {
            introduceConstant(writeContext)
        }
    }

    override val supportedLanguages: Set<LSLanguage>
        get() = setOf(LSJavaLanguage)

    private fun introduceConstant(writeContext: FileSelection): PsiIdentifier? {
        val service = JavaIntroduceFieldService.getInstance() ?: return null
        val file = writeContext.file

        if (file !is PsiJavaFile) return null
        // The initializer goes into the field declaration. The new field's name identifier is
        // returned, or null when introduceField returns null.
        return service.introduceField(file, writeContext.selectedRange, true, InitializationPlace.IN_FIELD_DECLARATION)?.nameIdentifier
    }
}
