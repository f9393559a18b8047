// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiVariable: only the members this project calls or overrides.
package com.intellij.psi;

public interface PsiVariable extends PsiModifierListOwner, PsiNameIdentifierOwner {
  /**
   * Null in this stub, while the platform always gives a type.
   */
  default PsiType getType() { return null; }
  @Override default PsiIdentifier getNameIdentifier() { return null; }
}
