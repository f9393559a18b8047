// Stand-in for the IntelliJ Platform's com.intellij.psi.search.searches.ClassInheritorsSearch: finds inheritors of a class.
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Query;

/**
 * Every overload returns an empty query; the platform yields found inheritors.
 */
public final class ClassInheritorsSearch {
  public static Query<PsiClass> search(PsiClass aClass, GlobalSearchScope scope, boolean checkDeep, boolean checkInheritance, boolean includeAnonymous) {
    return Query.empty();
  }

  public static Query<PsiClass> search(PsiClass aClass) { return Query.empty(); }

  public static Query<PsiClass> search(PsiClass aClass, com.intellij.psi.search.SearchScope scope, boolean checkDeep) { return Query.empty(); }
}
