/*
 * Adapts Java method renaming to a language server, where no dialogs or callbacks are available.
 * The element that actually gets renamed is chosen here, and every dialog-based or callback-based
 * entry point throws. A constructor named like its class is replaced by the class, after checking
 * that the class may be renamed. An accessor of a record component is replaced by that component.
 * Any other method is replaced by the deepest method it overrides, or is kept as it is when it
 * overrides nothing.
 */
package com.jetbrains.ls.api.features.impl.java.rename.method

import com.intellij.ide.util.SuperMethodWarningUtil
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Comparing
import com.intellij.openapi.util.Pass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.JavaPsiRecordUtil
import com.intellij.refactoring.rename.PsiElementRenameHandler
import com.intellij.refactoring.rename.RenameDialog
import com.intellij.refactoring.rename.RenameJavaMethodProcessor
import com.intellij.refactoring.rename.RenameRefactoringDialog
import com.jetbrains.lsp.implementation.ErrorCodes
import com.jetbrains.lsp.implementation.throwLspError
import com.jetbrains.lsp.protocol.RenameRequestType

/**
 * A class to customize the default [RenameJavaMethodProcessor] for the LSP use-case.
 */
class JavaMethodRenameProcessor : RenameJavaMethodProcessor() {
  /**
   * Returns null both for elements that are not methods and for a constructor with no containing
   * class.
   */
  override fun substituteElementToRename(element: PsiElement, editor: Editor?): PsiElement? {
    if (element !is PsiMethod) {
      return null
    }

    if (element.isConstructor) {
      val containingClass = element.containingClass ?: return null
      // Only a constructor whose name equals its class's name is redirected; other constructors
      // continue to the record and super method checks below.
      if (Comparing.strEqual(element.name, containingClass.name)) {
        // constructor and class must be renamed at the same time
        val renameErrorMessage = PsiElementRenameHandler.getRenameErrorMessage(containingClass.project, editor, containingClass)
        if (renameErrorMessage != null) {
          // The reason the class cannot be renamed is reported to the client as an InvalidParams
          // error of the rename request, instead of being shown in a dialog.
          throwLspError(RenameRequestType, renameErrorMessage, Unit, ErrorCodes.InvalidParams)
        }

        return containingClass
      }
    }

    val recordComponent = JavaPsiRecordUtil.getRecordComponentForAccessor(element)
    if (recordComponent != null) {
      return recordComponent
    }

    return element.deepestSuperMethodOrSelf()
  }

  /**
   * When several deepest super methods exist, the first one becomes the target and the whole set
   * is recorded as its siblings. A method outside any class, or one without super methods, is its
   * own target.
   */
  private fun PsiMethod.deepestSuperMethodOrSelf(): PsiMethod = when {
    containingClass == null -> this
    else -> findDeepestSuperMethods().let { superMethods ->
      if (superMethods.isEmpty()) this
      else superMethods.first().also {
        SuperMethodWarningUtil.putSiblings(superMethods, it)
      }
    }
  }

  /**
   * This callback-based overload has no use in the server flow and always throws.
   */
  override fun substituteElementToRename(element: PsiElement, editor: Editor, renameCallback: Pass<in PsiElement>) {
    throw UnsupportedOperationException()
  }

  /**
   * Neither dialog factory can be used here, and both always throw UnsupportedOperationException.
   */
  override fun createDialog(project: Project, element: PsiElement, nameSuggestionContext: PsiElement?, editor: Editor?): RenameRefactoringDialog? {
    throw UnsupportedOperationException()
  }

  override fun createRenameDialog(project: Project, element: PsiElement, nameSuggestionContext: PsiElement?, editor: Editor?): RenameDialog {
    throw UnsupportedOperationException()
  }
}
