/*
 * Models the EnableJpaRepositories annotation as a component-scan element, so that the Spring Data
 * repositories found in a module are counted as beans scanned by the annotated class. META binds
 * the annotation to classes and builds instances through the private constructor. JAM_KEY is
 * derived from COMPONENT_SCAN_JAM_KEY, placing the element under the component-scan key family.
 * The scan itself is resolved lazily through getScannedBeans, which works from the module's
 * repositories and not from general stereotypes.
 */
package com.intellij.spring.data.jpa.analysis.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;
import com.intellij.spring.data.analysis.utils.RepositoriesSearchUtil;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.jam.stereotype.SpringJamComponentScanArchetype;
import com.intellij.spring.model.jam.utils.SpringJamUtils;

import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * org.springframework.data.jpa.repository.config.EnableJpaRepositories
 */
public final class EnableJpaRepositories extends SpringJamComponentScanArchetype {

  @NonNls public static final String ENABLE_JPA_REPOSITORIES = "org.springframework.data.jpa.repository.config.EnableJpaRepositories";
  public static final JamAnnotationMeta ANNOTATION_META = new JamAnnotationMeta(ENABLE_JPA_REPOSITORIES, ARCHETYPE, META_KEY);
  public static final SemKey<EnableJpaRepositories> JAM_KEY = COMPONENT_SCAN_JAM_KEY.subKey(EnableJpaRepositories.class.getSimpleName());
  public static final JamClassMeta<EnableJpaRepositories> META = new JamClassMeta<EnableJpaRepositories>(null, EnableJpaRepositories::new, JAM_KEY).addAnnotation(ANNOTATION_META);

  private EnableJpaRepositories(@NotNull PsiElementRef<?> psiRef) {
    super(psiRef);
  }

  @Override
  @NotNull
  protected JamAnnotationMeta getAnnotationMeta() {
    return ANNOTATION_META;
  }

  @Override
  @NotNull
  protected Set<CommonSpringBean> getScannedBeans(@NotNull Module module, boolean includeTests) {
    // Collects every repository in the module, including test sources only when includeTests is
    // true, then keeps just those that this annotation's scan settings cover.
    return SpringJamUtils.getInstance()
      .filterComponentScannedStereotypes(module, this, RepositoriesSearchUtil.getAllRepositories(module, includeTests));
  }
}
