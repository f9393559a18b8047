// Stand-in for the IntelliJ Platform's com.intellij.psi.search.searches.ReferencesSearch: finds the references to an element.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.Query;

public final class ReferencesSearch {
  /**
   * Always empty here.
   */
  public static Query<PsiReference> search(PsiElement element) { return Query.empty(); }
}
