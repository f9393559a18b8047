// Stand-in for the IntelliJ Platform's com.intellij.refactoring.rename.PsiElementRenameHandler: checks whether an element can be renamed.
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class PsiElementRenameHandler {
  /**
   * Always null here, unlike the platform's, which gives a message when an element cannot be
   * renamed.
   */
  public static String getRenameErrorMessage(Project project, Editor editor, PsiElement element) { return null; }
}
