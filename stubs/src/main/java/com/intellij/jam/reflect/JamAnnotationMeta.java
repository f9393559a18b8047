// Stand-in for the IntelliJ Platform's com.intellij.jam.reflect.JamAnnotationMeta: describes an annotation and its attributes.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.ref.AnnotationChildLink;
import com.intellij.semantic.SemKey;

public class JamAnnotationMeta {
  private final String annoName;

  public JamAnnotationMeta(String annoName) { this.annoName = annoName; }

  public JamAnnotationMeta(String annoName, JamAnnotationArchetype archetype, SemKey<JamAnnotationMeta> metaKey) { this(annoName); }

  /**
   * The attribute is ignored in this stub; the platform class records it among the annotation's
   * attributes.
   */
  public JamAnnotationMeta addAttribute(JamAttributeMeta<?> attributeMeta) { return this; }

  public PsiElementRef<PsiAnnotation> getAnnotationRef(PsiModifierListOwner owner) {
    return new AnnotationChildLink(annoName).createChildRef(owner);
  }

  public <T> T getAttribute(PsiModifierListOwner owner, JamAttributeMeta<T> meta) { return meta.getJam(getAnnotationRef(owner)); }
}
