// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiModifierListOwner: an element with modifiers and annotations.
package com.intellij.psi;

import com.intellij.lang.jvm.JvmModifier;

public interface PsiModifierListOwner extends PsiElement {
  default PsiModifierList getModifierList() { return null; }
  /**
   * Always false in this stub; the platform checks the modifiers.
   */
  default boolean hasModifierProperty(String name) { return false; }
  default boolean hasModifier(JvmModifier modifier) { return false; }
  default PsiAnnotation getAnnotation(String qualifiedName) { return null; }
}
