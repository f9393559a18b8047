/*
 * Represents a class annotated with @Projection and reads the domain classes listed in its types
 * attribute. Each instance holds a reference to the class's annotation, taken once in the
 * constructor, and getDomainClasses resolves the attribute through that reference on every call.
 */
package com.intellij.spring.data.analysis.rest;

import com.intellij.jam.JamClassAttributeElement;
import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.containers.ContainerUtil;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpringProjectionJamComponent implements JamElement {

  public static final JamClassMeta<SpringProjectionJamComponent> META = new JamClassMeta<>(SpringProjectionJamComponent.class, SpringProjectionJamComponent::new);

  private static final JamAnnotationMeta ANNO_META = new JamAnnotationMeta(SpringDataRestConstants.PROJECTION_ANNO);

  private static final JamClassAttributeMeta.Collection CLASSES_ATTR_META = new JamClassAttributeMeta.Collection("types");

  static {
    // This block must stay after the three declarations it uses, since Java rejects reads of
    // static fields declared later in a static initializer.
    META.addAnnotation(ANNO_META);
    ANNO_META.addAttribute(CLASSES_ATTR_META);
  }

  private final PsiElementRef<PsiAnnotation> myPsiAnnotation;

  private SpringProjectionJamComponent(@NotNull PsiElementRef<?> psiRef) {
    // The class meta only creates this element for classes, hence the cast; a reference with no
    // element fails here with a NullPointerException.
    PsiClass psiClass = (PsiClass)Objects.requireNonNull(psiRef.getPsiElement());
    myPsiAnnotation = ANNO_META.getAnnotationRef(psiClass);
  }

  @NotNull
  public Set<PsiClass> getDomainClasses() {
    final Set<PsiClass> imported = new HashSet<>();
    for (JamClassAttributeElement jamClassAttributeElement : CLASSES_ATTR_META.getJam(myPsiAnnotation)) {
      // Entries that do not resolve to a class are skipped, and the set drops repeats, so listing
      // a class twice yields one element.
      ContainerUtil.addIfNotNull(imported, jamClassAttributeElement.getValue());
    }
    return imported;
  }

  public @Nullable PsiAnnotation getAnnotation() {
    return myPsiAnnotation.getPsiElement();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    SpringProjectionJamComponent component = (SpringProjectionJamComponent)o;
    // Equality follows the annotation reference only, matching hashCode.
    return Objects.equals(myPsiAnnotation, component.myPsiAnnotation);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myPsiAnnotation);
  }
}
