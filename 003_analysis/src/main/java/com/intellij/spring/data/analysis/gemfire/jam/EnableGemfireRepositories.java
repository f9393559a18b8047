/*
 * Recognizes classes annotated with EnableGemfireRepositories as component-scan elements of the
 * Spring model. JAM creates an instance through META for each annotated class. The inherited scan
 * code uses getAnnotationMeta to read the annotation. It uses getScannedBeans to get candidate
 * beans, which are the module's repositories filtered by this scan.
 */
package com.intellij.spring.data.analysis.gemfire.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;
import com.intellij.spring.data.analysis.gemfire.SpringDataGemFireConstants;
import com.intellij.spring.data.analysis.utils.RepositoriesSearchUtil;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.jam.stereotype.SpringJamComponentScanArchetype;
import com.intellij.spring.model.jam.utils.SpringJamUtils;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class EnableGemfireRepositories extends SpringJamComponentScanArchetype {
  public static final JamAnnotationMeta ANNOTATION_META =
    new JamAnnotationMeta(SpringDataGemFireConstants.ENABLE_GEMFIRE_REPOSITORIES, ARCHETYPE, META_KEY);

  /**
   * Derived from the component-scan key, placing these elements in that key's hierarchy.
   */
  public static final SemKey<EnableGemfireRepositories> JAM_KEY = COMPONENT_SCAN_JAM_KEY.subKey("EnableGemfireRepositories");

  public static final JamClassMeta<EnableGemfireRepositories> META = new JamClassMeta<>(null, EnableGemfireRepositories::new, JAM_KEY)
    .addAnnotation(ANNOTATION_META);

  private EnableGemfireRepositories(@NotNull PsiElementRef<?> psiElement) {
    super(psiElement);
  }

  @Override
  protected @NotNull JamAnnotationMeta getAnnotationMeta() {
    return ANNOTATION_META;
  }

  @Override
  protected @NotNull Set<CommonSpringBean> getScannedBeans(@NotNull Module module, boolean includeTests) {
    // The includeTests flag is passed through, so the repository search covers test sources only
    // when asked.
    return SpringJamUtils.getInstance().filterComponentScannedStereotypes(module, this,
                                                                          RepositoriesSearchUtil.getAllRepositories(module, includeTests));
  }
}
