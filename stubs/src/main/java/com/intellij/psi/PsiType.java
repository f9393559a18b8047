// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiType: a Java type.
package com.intellij.psi;

public abstract class PsiType {
  /**
   * Always false here; the platform compares the two types.
   */
  public boolean isAssignableFrom(PsiType type) { return false; }
  public String getCanonicalText() { return null; }

  public PsiType createArrayType() { return new PsiType() { }; }
}
