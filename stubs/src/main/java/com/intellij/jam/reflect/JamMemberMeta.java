// Stand-in for the IntelliJ Platform's com.intellij.jam.reflect.JamMemberMeta: describes the JAM elements of annotated members.
package com.intellij.jam.reflect;

import com.intellij.jam.JamService;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.semantic.SemKey;
import com.intellij.semantic.SemRegistrar;
import java.util.function.Function;

@SuppressWarnings("rawtypes")
public abstract class JamMemberMeta<Psi extends PsiModifierListOwner, Jam> {
  private final Function<PsiElementRef<?>, Jam> producer;
  private final SemKey<Jam> jamKey;

  protected JamMemberMeta(Class<Jam> jamClass, Function<PsiElementRef<?>, Jam> producer, SemKey<Jam> jamKey) {
    this.producer = producer;
    this.jamKey = jamKey != null ? jamKey : SemKey.createKey(jamClass == null ? "jam" : jamClass.getName());
  }

  /**
   * Ignores the annotation, which the platform records.
   */
  public JamMemberMeta<Psi, Jam> addAnnotation(JamAnnotationMeta annotationMeta) { return this; }

  public SemKey<JamMemberMeta> getMetaKey() { return JamService.getMetaKey(jamKey); }

  /**
   * Always null here, unlike the platform's lookup.
   */
  public Jam getJamElement(Psi member) { return null; }

  /** Hands the producer of this meta's elements to the registrar, for members matching the pattern. */
  public void register(SemRegistrar registrar, ElementPattern<? extends Psi> pattern) {
    Function<Psi, Jam> provider = psi -> producer.apply(PsiElementRef.real(psi));
    registrar.<Jam, Psi>registerSemElementProvider(jamKey, pattern, provider);
  }
}
