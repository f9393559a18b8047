/*
 * Models the annotation that enables JDBC repositories as a component-scan element. META builds
 * instances through the private constructor for classes carrying the annotation, and
 * getAnnotationMeta ties the element to that annotation name. getScannedBeans takes every
 * repository found in the module and narrows the set for this element.
 */
package com.intellij.spring.data.analysis.jdbc.jam;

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

import org.jetbrains.annotations.NotNull;

import static com.intellij.spring.data.analysis.jdbc.SpringDataJdbcConstants.ENABLE_JDBC_REPOSITORIES;

public final class EnableJdbcRepositories extends SpringJamComponentScanArchetype {

  /**
   * ARCHETYPE and META_KEY are inherited from the component-scan superclass.
   */
  public static final JamAnnotationMeta ANNOTATION_META = new JamAnnotationMeta(ENABLE_JDBC_REPOSITORIES, ARCHETYPE, META_KEY);

  public static final SemKey<EnableJdbcRepositories> JAM_KEY = COMPONENT_SCAN_JAM_KEY.subKey("EnableJdbcRepositories");
  /**
   * Must come after ANNOTATION_META and JAM_KEY, because a static initializer cannot read a field
   * declared further down by its simple name.
   */
  public static final JamClassMeta<EnableJdbcRepositories> META = new JamClassMeta<EnableJdbcRepositories>(null, EnableJdbcRepositories::new, JAM_KEY)
    .addAnnotation(ANNOTATION_META);

  private EnableJdbcRepositories(@NotNull PsiElementRef<?> psiRef) {
    super(psiRef);
  }

  @Override
  protected @NotNull JamAnnotationMeta getAnnotationMeta() {
    return ANNOTATION_META;
  }

  @Override
  protected @NotNull Set<CommonSpringBean> getScannedBeans(@NotNull Module module, boolean includeTests) {
    // Passes the module's repositories, with includeTests forwarded unchanged, through the
    // component-scan filter for this element, and returns the result as is.
    return SpringJamUtils.getInstance().filterComponentScannedStereotypes(module, this, RepositoriesSearchUtil.getAllRepositories(module, includeTests));
  }

}
