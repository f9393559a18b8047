/*
 * Feeds a FieldExtractionContext to IntelliJ's introduce-variable settings so no dialog is needed.
 * isOK is fixed to true, and the flags and type are read straight from the context.
 */
package com.jetbrains.ls.api.features.impl.java.extract

import com.intellij.psi.PsiType
import com.intellij.refactoring.introduceVariable.IntroduceVariableSettings
import com.intellij.util.CommonJavaRefactoringUtil

internal class ExtractVariableSettings(
  private val context: FieldExtractionContext
) : IntroduceVariableSettings {

  /**
   * Takes the first name suggested for the type, expression and anchor, falling back to v when
   * none is suggested.
   */
  override fun getEnteredName(): String {
    val suggestedName = CommonJavaRefactoringUtil.getSuggestedName(context.originalType, context.expression, context.anchorStatement)
    return if (suggestedName.names.isNotEmpty()) {
      suggestedName.names[0]
    } else "v"
  }

  override fun isReplaceAllOccurrences(): Boolean {
    return context.replaceOccurrences
  }

  override fun isDeclareFinal(): Boolean {
    return context.isFinal
  }

  override fun isReplaceLValues(): Boolean {
    return context.hasWriteAccess
  }

  override fun getSelectedType(): PsiType {
    return context.originalType
  }

  override fun isOK(): Boolean {
    return true
  }
}
