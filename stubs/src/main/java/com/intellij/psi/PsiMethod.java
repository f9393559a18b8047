// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiMethod: only the members this project calls or overrides.
package com.intellij.psi;

public interface PsiMethod extends PsiMember, PsiNameIdentifierOwner, PsiDocCommentOwner {
  /**
   * Null in this stub, while the platform always gives a list.
   */
  default PsiParameterList getParameterList() { return null; }
  default PsiMethod[] findDeepestSuperMethods() { return new PsiMethod[0]; }
  default PsiType getReturnType() { return null; }
  default PsiMethod[] findSuperMethods(PsiClass parentClass) { return new PsiMethod[0]; }
  boolean isConstructor();
}
