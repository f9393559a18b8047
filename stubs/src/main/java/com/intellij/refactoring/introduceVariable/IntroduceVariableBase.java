// Stand-in for the IntelliJ Platform's com.intellij.refactoring.introduceVariable.IntroduceVariableBase: the extract variable refactoring.
package com.intellij.refactoring.introduceVariable;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiType;
import com.intellij.refactoring.util.occurrences.ExpressionOccurrenceManager;

public abstract class IntroduceVariableBase {
  /**
   * Always Error; the platform gives a Context for an extractable expression.
   */
  public static IntroduceVariableResult getIntroduceVariableContext(Project project, PsiExpression expression, Editor editor) {
    return new IntroduceVariableResult.Error("Cannot extract a variable here");
  }

  /**
   * Always null; the platform finds the statement to insert before.
   */
  public static PsiElement getAnchor(PsiExpression[] places) { return null; }

  public sealed interface IntroduceVariableResult permits IntroduceVariableResult.Context, IntroduceVariableResult.Error {
    record Context(PsiExpression expression, PsiType originalType, OccurrencesInfo occurrencesInfo, ExpressionOccurrenceManager occurrenceManager) implements IntroduceVariableResult { }

    record Error(String message) implements IntroduceVariableResult { }
  }

  public enum JavaReplaceChoice {
    NO, NO_WRITE, ALL;

    public boolean isAll() { return this == ALL || this == NO_WRITE; }

    public PsiExpression[] filter(ExpressionOccurrenceManager manager) { return manager.getOccurrences(); }
  }
}
