// Stand-in for the IntelliJ Platform's com.intellij.jam.reflect.JamClassMeta: describes the JAM elements of annotated classs.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;
import java.util.function.Function;

public class JamClassMeta<Jam> extends JamMemberMeta<PsiClass, Jam> {
  public JamClassMeta(Class<Jam> jamClass, Function<PsiElementRef<?>, Jam> producer) { super(jamClass, producer, null); }

  public JamClassMeta(Class<Jam> jamClass, Function<PsiElementRef<?>, Jam> producer, SemKey<Jam> jamKey) { super(jamClass, producer, jamKey); }

  @Override
  public JamClassMeta<Jam> addAnnotation(JamAnnotationMeta annotationMeta) {
    // The base class in this stub drops the annotation; the platform class records it.
    super.addAnnotation(annotationMeta);
    return this;
  }
}
