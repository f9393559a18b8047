// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiNameIdentifierOwner: a named element with a name identifier.
package com.intellij.psi;

public interface PsiNameIdentifierOwner extends PsiNamedElement {
  default PsiElement getNameIdentifier() { return null; }
}
