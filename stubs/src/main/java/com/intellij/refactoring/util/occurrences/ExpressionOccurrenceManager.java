// Stand-in for the IntelliJ Platform's com.intellij.refactoring.util.occurrences.ExpressionOccurrenceManager: the occurrences of an expression.
package com.intellij.refactoring.util.occurrences;

import com.intellij.psi.PsiExpression;

public class ExpressionOccurrenceManager extends BaseOccurrenceManager {
  public ExpressionOccurrenceManager(PsiExpression[] occurrences) { super(occurrences); }
}
