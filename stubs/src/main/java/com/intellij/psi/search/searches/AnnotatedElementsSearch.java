// Stand-in for the IntelliJ Platform's com.intellij.psi.search.searches.AnnotatedElementsSearch: finds the elements an annotation is on.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

public final class AnnotatedElementsSearch {
  /**
   * Finds nothing in this stub.
   */
  public static Query<PsiClass> searchPsiClasses(PsiClass annotationClass, SearchScope scope) { return Query.empty(); }
}
