/*
 * Does the same as the blocking Neo4j variant, but for the reactive enable-repositories
 * annotation. The class is bound through META to classes carrying that annotation, and its JAM_KEY
 * is a separate subkey of COMPONENT_SCAN_JAM_KEY. Scanned beans come from the module's full
 * repository set, with includeTests passed through. SpringJamUtils then filters that set against
 * this annotation, so only repositories it covers remain.
 */
package com.intellij.spring.data.analysis.neo4j.jam;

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

import static com.intellij.spring.data.analysis.neo4j.SpringDataNeo4jConstants.ENABLE_REACTIVE_NEO4J_REPOSITORIES;

public final class EnableReactiveNeo4jRepositories extends SpringJamComponentScanArchetype {
  public static final JamAnnotationMeta ANNOTATION_META =
    new JamAnnotationMeta(ENABLE_REACTIVE_NEO4J_REPOSITORIES, ARCHETYPE, META_KEY);
  public static final SemKey<EnableReactiveNeo4jRepositories> JAM_KEY = COMPONENT_SCAN_JAM_KEY.subKey("EnableReactiveNeo4jRepositories");
  public static final JamClassMeta<EnableReactiveNeo4jRepositories> META =
    new JamClassMeta<>(null, EnableReactiveNeo4jRepositories::new, JAM_KEY).addAnnotation(ANNOTATION_META);

  /**
   * Only META's factory calls this, once per class carrying the reactive annotation.
   */
  private EnableReactiveNeo4jRepositories(@NotNull PsiElementRef<?> psiRef) {
    super(psiRef);
  }

  /**
   * Points the base class at the reactive annotation, not the blocking Neo4j one.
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
