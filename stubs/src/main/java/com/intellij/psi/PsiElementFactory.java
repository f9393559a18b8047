// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiElementFactory: creates Java PSI.
package com.intellij.psi;

public interface PsiElementFactory {
  /**
   * Both give null; the platform builds the type or expression.
   */
  default PsiClassType createType(PsiClass aClass) { return null; }
  default PsiExpression createExpressionFromText(String text, PsiElement context) { return null; }
}
