/*
 * Models the enable-Neo4j-repositories annotation as a component-scan archetype, so a class
 * carrying it contributes repository beans to the Spring model. META binds the annotation to
 * classes and registers each instance under a subkey of COMPONENT_SCAN_JAM_KEY. getScannedBeans
 * first gathers every repository in the module through RepositoriesSearchUtil. It then passes them
 * to the shared component-scan filter, which narrows them using this annotation's settings.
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

import static com.intellij.spring.data.analysis.neo4j.SpringDataNeo4jConstants.ENABLE_NEO4J_REPOSITORIES;

public final class EnableNeo4jRepositories extends SpringJamComponentScanArchetype {
  public static final JamAnnotationMeta ANNOTATION_META =
    new JamAnnotationMeta(ENABLE_NEO4J_REPOSITORIES, ARCHETYPE, META_KEY);
  public static final SemKey<EnableNeo4jRepositories> JAM_KEY = COMPONENT_SCAN_JAM_KEY.subKey("EnableNeo4jRepositories");
  public static final JamClassMeta<EnableNeo4jRepositories> META =
    new JamClassMeta<>(null, EnableNeo4jRepositories::new, JAM_KEY).addAnnotation(ANNOTATION_META);

  /**
   * Private, because instances are only made by META's factory for an annotated class.
   */
  private EnableNeo4jRepositories(@NotNull PsiElementRef<?> psiRef) {
    super(psiRef);
  }

  /**
   * Lets the inherited scan logic know which annotation to read its attributes from.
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
