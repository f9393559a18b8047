// Stand-in for the IntelliJ Platform's com.intellij.refactoring.introduceVariable.VariableExtractor: writes an extracted variable.
package com.intellij.refactoring.introduceVariable;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiVariable;

public final class VariableExtractor {
  public record Result(PsiVariable variable, PsiElement replacedExpression) { }

  /**
   * Edits nothing and returns nulls; the platform declares the variable.
   */
  public static Result introduceVariableWithExpression(Project project, PsiExpression expr, Editor editor, PsiElement anchorStatement, PsiExpression[] occurrences, IntroduceVariableSettings settings) {
    return new Result(null, null);
  }
}
