// Stand-in for the IntelliJ Platform's com.intellij.refactoring.util.occurrences.BaseOccurrenceManager: the occurrences a refactoring replaces.
package com.intellij.refactoring.util.occurrences;

import com.intellij.psi.PsiExpression;

public class BaseOccurrenceManager {
  private final PsiExpression[] occurrences;

  public BaseOccurrenceManager(PsiExpression[] occurrences) { this.occurrences = occurrences; }

  public PsiExpression[] getOccurrences() { return occurrences; }

  public static boolean needToDeclareFinal(PsiExpression[] occurrences) { return false; }
}
