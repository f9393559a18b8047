// Stand-in for the IntelliJ Platform's com.intellij.jam.reflect.JamMethodMeta: describes the JAM elements of annotated methods.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;
import java.util.function.Function;

public class JamMethodMeta<Jam> extends JamMemberMeta<PsiMethod, Jam> {
  public JamMethodMeta(Class<Jam> jamClass, Function<PsiElementRef<?>, Jam> producer) { super(jamClass, producer, null); }

  public JamMethodMeta(Class<Jam> jamClass, Function<PsiElementRef<?>, Jam> producer, SemKey<Jam> jamKey) { super(jamClass, producer, jamKey); }

  @Override
  public JamMethodMeta<Jam> addAnnotation(JamAnnotationMeta annotationMeta) {
    // The annotation is dropped by the base class here; the platform class keeps it.
    super.addAnnotation(annotationMeta);
    return this;
  }
}
