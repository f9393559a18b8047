// Stand-in for the IntelliJ Platform's com.intellij.spring.model.jam.stereotype.CustomJamComponentScanBase: a component
// scan declared by a custom annotation.
package com.intellij.spring.model.jam.stereotype;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;

public abstract class CustomJamComponentScanBase extends SpringComponentScan {
  private final String annotation;

  protected CustomJamComponentScanBase(String annotation, PsiClass psiClass) {
    super(PsiElementRef.real(psiClass));
    this.annotation = annotation;
  }

  public String getAnnotationQualifiedName() { return annotation; }
}
