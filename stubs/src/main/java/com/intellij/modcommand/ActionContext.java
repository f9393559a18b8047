// Stand-in for the IntelliJ Platform's com.intellij.modcommand.ActionContext: where a mod command action runs.
package com.intellij.modcommand;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public record ActionContext(Project project, PsiFile file, int offset, TextRange selection, PsiElement element) {
  /**
   * Ignores the editor: caret offset 0, empty selection.
   */
  public static ActionContext from(Editor editor, PsiFile file) { return new ActionContext(file.getProject(), file, 0, TextRange.create(0, 0), null); }
}
