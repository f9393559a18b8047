// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiModifierList: the modifiers of a declaration.
package com.intellij.psi;

public interface PsiModifierList extends PsiElement {
  /**
   * Always false here, whatever the modifiers are.
   */
  default boolean hasModifierProperty(String name) { return false; }
  default boolean hasExplicitModifier(String name) { return false; }
}
