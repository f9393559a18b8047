// Stand-in for the IntelliJ Platform's com.intellij.patterns.PsiJavaPatterns: patterns over Java PSI.
package com.intellij.patterns;

public class PsiJavaPatterns {
  public static PsiClassPattern psiClass() { return new PsiClassPattern(); }

  public static PsiMethodPattern psiMethod() { return new PsiMethodPattern(); }

  public static PsiFieldPattern psiField() { return new PsiFieldPattern(); }
}
