// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiReference: a reference from an element to another.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public interface PsiReference {
  PsiElement getElement();

  TextRange getRangeInElement();

  PsiElement resolve();

  default PsiElement bindToElement(PsiElement element) { return getElement(); }
}
