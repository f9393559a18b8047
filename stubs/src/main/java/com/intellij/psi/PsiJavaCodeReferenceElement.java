// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiJavaCodeReferenceElement: a Java reference element.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public interface PsiJavaCodeReferenceElement extends PsiElement, PsiJavaReference {
  @Override default PsiElement getElement() { return this; }

  @Override default TextRange getRangeInElement() { return null; }

  /**
   * Always null in this stub, unlike the platform, which resolves the reference.
   */
  @Override default PsiElement resolve() { return null; }
}
