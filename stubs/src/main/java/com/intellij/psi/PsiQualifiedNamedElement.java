// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiQualifiedNamedElement: an element with a qualified name.
package com.intellij.psi;

public interface PsiQualifiedNamedElement extends PsiNamedElement {
  default String getQualifiedName() { return null; }
}
