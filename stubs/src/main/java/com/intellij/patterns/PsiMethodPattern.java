// Stand-in for the IntelliJ Platform's com.intellij.patterns.PsiMethodPattern: a pattern over methods.
package com.intellij.patterns;

import com.intellij.psi.PsiMethod;

public class PsiMethodPattern implements ElementPattern<PsiMethod> {
  /**
   * Ignores the name and adds no condition, unlike the platform's pattern.
   */
  public PsiMethodPattern withAnnotation(String qualifiedName) { return this; }

  public PsiMethodPattern constructor(boolean isConstructor) { return this; }
}
