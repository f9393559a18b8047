/*
 * Models a class carrying a repository REST resource annotation as a stereotype component. A
 * producer function and a per-module annotation-name lookup are exposed so callers can create
 * instances for any matching annotation name, while the private constructor serves the class meta
 * with the base annotation name. The annotation reference taken at construction backs the lookup
 * of the excerpt projection class.
 */
package com.intellij.spring.data.analysis.rest;

import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.ref.AnnotationChildLink;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.jam.stereotype.SpringMetaStereotypeComponent;

import java.util.Collection;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpringRepositoryRestResource extends SpringMetaStereotypeComponent {

  /**
   * Both keys are sub-keys of the aliasing keys from JamService, so this meta and its elements are
   * found through those aliasing lookups.
   */
  public static final SemKey<JamMemberMeta<PsiClass,SpringRepositoryRestResource>> META_KEY = JamService.ALIASING_MEMBER_META_KEY.subKey("SpringRepositoryRestResourceMeta");
  public static final SemKey<SpringRepositoryRestResource> JAM_KEY = JamService.JAM_ALIASING_ELEMENT_KEY.subKey("SpringRepositoryRestResource");

  public static final JamClassMeta<SpringRepositoryRestResource> META = new JamClassMeta<>(null, SpringRepositoryRestResource::new, JAM_KEY);

  static {
    // Running in a static block attaches the producer once, when the class is first loaded, after
    // META has been built.
    addPomTargetProducer(META);
  }

  private static final JamClassAttributeMeta.Single EXCERPT_PROJECTION_ATTR = new JamClassAttributeMeta.Single("excerptProjection");

  private final PsiElementRef<PsiAnnotation> myPsiAnnotation;

  private SpringRepositoryRestResource(PsiElementRef<?> psiRef) {
    this(SpringDataRestConstants.REPOSITORY_REST_RESOURCE, (PsiClass)Objects.requireNonNull(psiRef.getPsiElement()));
  }

  public SpringRepositoryRestResource(@NotNull String anno, @NotNull PsiClass psiClass) {
    super(anno, psiClass);

    final AnnotationChildLink annotationChildLink = new AnnotationChildLink(anno);
    // The reference is built for the given annotation name, so instances made through the producer
    // read attributes from their own annotation rather than the base one.
    myPsiAnnotation = annotationChildLink.createChildRef(getPsiElement());
  }

  private static final Function<Module, Collection<String>> ANNOTATIONS =
    module -> getAnnotations(module, SpringDataRestConstants.REPOSITORY_REST_RESOURCE);

  @NotNull
  public static BiFunction<String, PsiClass, SpringRepositoryRestResource> getRepositoryRestResourceProducer() {
    return SpringRepositoryRestResource::new;
  }

  @NotNull
  public static Function<Module, Collection<String>> getRepositoryRestResourceAnnotations() {
    return ANNOTATIONS;
  }

  public @Nullable PsiClass getProjectionClass() {
    // Null when the excerptProjection value does not resolve to a class.
    return EXCERPT_PROJECTION_ATTR.getJam(myPsiAnnotation).getValue();
  }
}
