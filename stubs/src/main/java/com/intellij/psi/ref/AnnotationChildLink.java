// Stand-in for the IntelliJ Platform's com.intellij.psi.ref.AnnotationChildLink: links an owner to its annotation of a name.
package com.intellij.psi.ref;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;

public class AnnotationChildLink {
  private final String annotationFqn;

  public AnnotationChildLink(String annotationFqn) { this.annotationFqn = annotationFqn; }

  public PsiElementRef<PsiAnnotation> createChildRef(PsiModifierListOwner owner) {
    return PsiElementRef.real(owner == null ? null : owner.getAnnotation(annotationFqn));
  }
}
