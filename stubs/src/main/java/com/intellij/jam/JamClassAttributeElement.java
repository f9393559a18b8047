// Stand-in for the IntelliJ Platform's com.intellij.jam.JamClassAttributeElement: a class-valued annotation attribute.
package com.intellij.jam;

import com.intellij.psi.PsiClass;

public class JamClassAttributeElement {
  /**
   * Always null here; the platform resolves the attribute's class.
   */
  public PsiClass getValue() { return null; }
}
