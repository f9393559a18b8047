// Stand-in for the IntelliJ Platform's com.intellij.patterns.PsiClassPattern: a pattern over classes.
package com.intellij.patterns;

import com.intellij.psi.PsiClass;

public class PsiClassPattern implements ElementPattern<PsiClass> {
  /**
   * Ignores the name and adds no condition, unlike the platform's pattern.
   */
  public PsiClassPattern withAnnotation(String qualifiedName) { return this; }
}
