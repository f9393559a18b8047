// Stand-in for the IntelliJ Platform's com.intellij.spring.model.aliasFor.SpringAliasForUtils: AliasFor meta-annotation lookups.
package com.intellij.spring.model.aliasFor;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;

public final class SpringAliasForUtils {
  /**
   * Always null here; no meta-annotation is ever found.
   */
  public static PsiAnnotation findDefiningMetaAnnotation(PsiElement element, String customAnnotationFqn, String baseMetaAnnotationFqn) { return null; }
}
