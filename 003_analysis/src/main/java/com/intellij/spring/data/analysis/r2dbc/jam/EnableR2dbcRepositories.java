/*
 * Exposes the R2DBC enable-repositories annotation to the Spring model as a component-scan
 * archetype. META attaches it to any class carrying the annotation, under its own subkey of
 * COMPONENT_SCAN_JAM_KEY. getScannedBeans starts from every repository found in the module, with
 * tests included only when includeTests is true. The shared component-scan filter then keeps the
 * subset that this annotation's scan settings select.
 */
package com.intellij.spring.data.analysis.r2dbc.jam;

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

import static com.intellij.spring.data.analysis.r2dbc.SpringDataR2dbcConstants.ENABLE_R2DBC_REPOSITORIES;

public final class EnableR2dbcRepositories extends SpringJamComponentScanArchetype {
  public static final JamAnnotationMeta ANNOTATION_META =
    new JamAnnotationMeta(ENABLE_R2DBC_REPOSITORIES, ARCHETYPE, META_KEY);
  public static final SemKey<EnableR2dbcRepositories> JAM_KEY = COMPONENT_SCAN_JAM_KEY.subKey("EnableR2dbcRepositories");
  public static final JamClassMeta<EnableR2dbcRepositories> META =
    new JamClassMeta<>(null, EnableR2dbcRepositories::new, JAM_KEY).addAnnotation(ANNOTATION_META);

  /**
   * Private; instances come only from META's factory method reference.
   */
  private EnableR2dbcRepositories(@NotNull PsiElementRef<?> psiRef) {
    super(psiRef);
  }

  /**
   * Supplies the annotation whose attributes the inherited scan logic reads.
   */
  @Override
  protected @NotNull JamAnnotationMeta getAnnotationMeta() {
    return ANNOTATION_META;
  }

  @Override
  protected @NotNull Set<CommonSpringBean> getScannedBeans(@NotNull Module module, boolean includeTests) {
    return SpringJamUtils.getInstance().filterComponentScannedStereotypes(module, this, RepositoriesSearchUtil.getAllRepositories(module, includeTests));
  }
}
