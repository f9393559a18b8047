/*
 * Recognizes classes annotated with EnableCouchbaseRepositories as component-scan elements in the
 * Spring model. JAM builds an instance through META when it finds the annotation. The inherited
 * scan machinery then calls getAnnotationMeta to learn which annotation to read. It calls
 * getScannedBeans for the candidate beans, which here are the module's repositories filtered by
 * this scan.
 */
package com.intellij.spring.data.analysis.couchbase.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;
import com.intellij.spring.data.analysis.couchbase.SpringDataCouchbaseConstants;
import com.intellij.spring.data.analysis.utils.RepositoriesSearchUtil;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.jam.stereotype.SpringJamComponentScanArchetype;
import com.intellij.spring.model.jam.utils.SpringJamUtils;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class EnableCouchbaseRepositories extends SpringJamComponentScanArchetype {
  public static final JamAnnotationMeta ANNO_META = new JamAnnotationMeta(SpringDataCouchbaseConstants.ENABLE_COUCHBASE_REPOSITORIES,
                                                                          ARCHETYPE, META_KEY);

  /**
   * Derived from the component-scan key, so this key sits under that key's hierarchy.
   */
  public static final SemKey<EnableCouchbaseRepositories> JAM_KEY = COMPONENT_SCAN_JAM_KEY.subKey("EnableCouchbaseRepositories");

  public static final JamClassMeta<EnableCouchbaseRepositories> META = new JamClassMeta<>(null, EnableCouchbaseRepositories::new, JAM_KEY)
    .addAnnotation(ANNO_META);

  private EnableCouchbaseRepositories(@NotNull PsiElementRef<?> psiRef) {
    super(psiRef);
  }

  @Override
  protected @NotNull JamAnnotationMeta getAnnotationMeta() {
    return ANNO_META;
  }

  @Override
  protected @NotNull Set<CommonSpringBean> getScannedBeans(@NotNull Module module, boolean includeTests) {
    // Collects the module's repositories, searching test sources only when includeTests is set,
    // and lets SpringJamUtils keep those that this scan matches.
    return SpringJamUtils.getInstance().filterComponentScannedStereotypes(module, this,
                                                                          RepositoriesSearchUtil.getAllRepositories(module, includeTests));
  }
}
