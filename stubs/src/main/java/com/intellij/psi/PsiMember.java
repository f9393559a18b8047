// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiMember: a member of a class.
package com.intellij.psi;

public interface PsiMember extends PsiModifierListOwner, PsiNamedElement, com.intellij.navigation.NavigationItem {
  /**
   * Always null in this stub; the platform gives the enclosing class.
   */
  default PsiClass getContainingClass() { return null; }
  default String getName() { return null; }
}
