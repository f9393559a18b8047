// Stand-in for the IntelliJ Platform's com.intellij.jam.reflect.JamFieldMeta: describes the JAM elements of annotated fields.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiField;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;
import java.util.function.Function;

public class JamFieldMeta<Jam> extends JamMemberMeta<PsiField, Jam> {
  public JamFieldMeta(Class<Jam> jamClass, Function<PsiElementRef<?>, Jam> producer) { super(jamClass, producer, null); }

  public JamFieldMeta(Class<Jam> jamClass, Function<PsiElementRef<?>, Jam> producer, SemKey<Jam> jamKey) { super(jamClass, producer, jamKey); }

  @Override
  public JamFieldMeta<Jam> addAnnotation(JamAnnotationMeta annotationMeta) {
    // The base class in this stub drops the annotation, unlike the platform class.
    super.addAnnotation(annotationMeta);
    return this;
  }
}
