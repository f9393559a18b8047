// Stand-in for the IntelliJ Platform's com.intellij.psi.search.searches.FunctionalExpressionSearch: finds the lambdas of a functional interface.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFunctionalExpression;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

public final class FunctionalExpressionSearch {
  /**
   * Finds nothing in this stub.
   */
  public static Query<PsiFunctionalExpression> search(PsiClass aClass, SearchScope scope) { return Query.empty(); }
}
