// Stand-in for the IntelliJ Platform's com.intellij.psi.ElementManipulators: offsets of the value inside an element.
package com.intellij.psi;

public final class ElementManipulators {
  /**
   * Always 0; the platform gives the value's start in the element.
   */
  public static int getOffsetInElement(PsiElement element) { return 0; }
}
