/*
 * Represents a method that carries a query annotation whose name is given at construction, holding
 * references to the method and to that annotation on it. The annotation is located by name through
 * an AnnotationChildLink, so getAnnotation can return null when the method has no such annotation.
 */
package com.intellij.spring.data.analysis.jam;

import com.intellij.jam.JamBaseElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.ref.AnnotationChildLink;
import com.intellij.semantic.SemKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpringCustomQueryAnnotation extends JamBaseElement<PsiMethod> implements SpringQueryAnnotationDefinition {

  public static final SemKey<JamAnnotationMeta> JAM_ANNO_META_KEY = QUERY_JAM_ANNOTATION_KEY.subKey("SpringCustomQueryAnnotation");
  public static final SemKey<SpringCustomQueryAnnotation> JAM_KEY = QUERY_ANNOTATION_JAM_KEY.subKey("SpringCustomQueryAnnotation");
  public static final SemKey<JamMemberMeta<PsiMethod, SpringCustomQueryAnnotation>> META_KEY = QUERY_ANNOTATION_META_KEY.subKey("SpringCustomQueryAnnotation");

  private final PsiElementRef<PsiAnnotation> myPsiAnnotation;

  public SpringCustomQueryAnnotation(@NotNull String anno, @NotNull PsiMethod psiMethod) {
    super(PsiElementRef.real(psiMethod));
    final AnnotationChildLink annotationChildLink = new AnnotationChildLink(anno);
    // The child ref is built from getPsiElement(), so the super call must first store the method
    // reference.
    myPsiAnnotation = annotationChildLink.createChildRef(getPsiElement());
  }

  @Override
  public @Nullable
  PsiAnnotation getAnnotation() {
    // Resolved through the ref on each call rather than stored as a plain PsiAnnotation.
    return myPsiAnnotation.getPsiElement();
  }
}
