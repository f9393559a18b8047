/*
 * Models the annotation that enables Cassandra repositories on a class as a component-scan
 * element. META creates an instance through the private constructor for each annotated class, and
 * ANNO_META describes the annotation together with its template reference attribute.
 * getScannedBeans turns the scan settings into the set of repository beans that the annotation
 * covers.
 */
package com.intellij.spring.data.analysis.cassandra.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;
import com.intellij.spring.data.analysis.cassandra.SpringDataCassandraConstants;
import com.intellij.spring.data.analysis.utils.RepositoriesSearchUtil;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.jam.converters.SpringBeanReferenceJamConverter;
import com.intellij.spring.model.jam.stereotype.SpringJamComponentScanArchetype;
import com.intellij.spring.model.jam.utils.SpringJamUtils;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class EnableCassandraRepositories extends SpringJamComponentScanArchetype {
  /**
   * The cassandraTemplateRef value is converted by bean name into a pointer to a bean of the
   * CassandraTemplate class.
   */
  private static final JamStringAttributeMeta.Single<SpringBeanPointer<?>> CASSANDRA_TEMPLATE_REF_ATTRIBUTE =
    JamAttributeMeta.singleString("cassandraTemplateRef", new SpringBeanReferenceJamConverter(SpringDataCassandraConstants.CASSANDRA_TEMPLATE));

  public static final JamAnnotationMeta ANNO_META =
    new JamAnnotationMeta(SpringDataCassandraConstants.ENABLE_CASSANDRA_REPOSITORIES, ARCHETYPE, META_KEY)
      .addAttribute(CASSANDRA_TEMPLATE_REF_ATTRIBUTE);

  /**
   * A sub-key of the shared component-scan key, which ties this element to the component-scan
   * family under its own name.
   */
  public static final SemKey<EnableCassandraRepositories> JAM_KEY = COMPONENT_SCAN_JAM_KEY.subKey("EnableCassandraRepositories");
  public static final JamClassMeta<EnableCassandraRepositories> META =
    new JamClassMeta<>(null, EnableCassandraRepositories::new, JAM_KEY).addAnnotation(ANNO_META);

  private EnableCassandraRepositories(final @NotNull PsiElementRef<?> psiRef) {
    super(psiRef);
  }

  @Override
  protected @NotNull JamAnnotationMeta getAnnotationMeta() {
    return ANNO_META;
  }

  @Override
  protected @NotNull Set<CommonSpringBean> getScannedBeans(final @NotNull Module module, final boolean includeTests) {
    // Collects every repository in the module, including test sources when includeTests is true,
    // then lets filterComponentScannedStereotypes keep only those that this element's scan
    // settings match.
    return SpringJamUtils.getInstance().filterComponentScannedStereotypes(
      module, this, RepositoriesSearchUtil.getAllRepositories(module, includeTests)
    );
  }
}
