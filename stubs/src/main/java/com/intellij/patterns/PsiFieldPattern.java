// Stand-in for the IntelliJ Platform's com.intellij.patterns.PsiFieldPattern: a pattern over fields.
package com.intellij.patterns;

import com.intellij.psi.PsiField;

public class PsiFieldPattern implements ElementPattern<PsiField> {
  /**
   * Ignores the name and adds no condition, unlike the platform's pattern.
   */
  public PsiFieldPattern withAnnotation(String qualifiedName) { return this; }
}
