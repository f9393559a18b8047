/*
 * Follows the same structure as the blocking variant, but for the reactive enable annotation. META
 * builds instances from PSI references, and ANNO_META adds a reactiveCassandraTemplateRef
 * attribute. getScannedBeans filters the module's repositories through this element's scan
 * settings.
 */
package com.intellij.spring.data.analysis.cassandra.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.util.CachedValue;
import com.intellij.semantic.SemKey;
import com.intellij.spring.data.analysis.cassandra.SpringDataCassandraConstants;
import com.intellij.spring.data.analysis.utils.RepositoriesSearchUtil;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.jam.converters.SpringBeanReferenceJamConverter;
import com.intellij.spring.model.jam.stereotype.SpringJamComponentScanArchetype;
import com.intellij.spring.model.jam.utils.SpringJamUtils;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class EnableReactiveCassandraRepositories extends SpringJamComponentScanArchetype {

  private static final Key<CachedValue<List<CommonSpringBean>>> ALL_REACTIVE_CASSANDRA_REPOSITORIES_KEY =
    Key.create("ALL_REACTIVE_CASSANDRA_REPOSITORIES_KEY");

  /**
   * The reactiveCassandraTemplateRef value is converted into a pointer to a bean of the
   * ReactiveCassandraTemplate class; the field keeps the same name it has in the blocking variant.
   */
  private static final JamStringAttributeMeta.Single<SpringBeanPointer<?>> CASSANDRA_TEMPLATE_REF_ATTRIBUTE =
    JamAttributeMeta.singleString("reactiveCassandraTemplateRef", new SpringBeanReferenceJamConverter(SpringDataCassandraConstants.REACTIVE_CASSANDRA_TEMPLATE));

  public static final JamAnnotationMeta ANNO_META =
    new JamAnnotationMeta(SpringDataCassandraConstants.ENABLE_REACTIVE_CASSANDRA_REPOSITORIES, ARCHETYPE, META_KEY)
      .addAttribute(CASSANDRA_TEMPLATE_REF_ATTRIBUTE);

  /**
   * A sub-key of the shared component-scan key with its own name, so its elements are keyed apart
   * from the blocking variant's.
   */
  public static final SemKey<EnableReactiveCassandraRepositories> JAM_KEY = COMPONENT_SCAN_JAM_KEY.subKey("EnableReactiveCassandraRepositories");
  public static final JamClassMeta<EnableReactiveCassandraRepositories> META =
    new JamClassMeta<>(null, EnableReactiveCassandraRepositories::new, JAM_KEY).addAnnotation(ANNO_META);

  /**
   * Private, so instances are made only by META's factory for an annotated class.
   */
  private EnableReactiveCassandraRepositories(final @NotNull PsiElementRef<?> psiRef) {
    super(psiRef);
  }

  @Override
  protected @NotNull JamAnnotationMeta getAnnotationMeta() {
    return ANNO_META;
  }

  @Override
  protected @NotNull Set<CommonSpringBean> getScannedBeans(final @NotNull Module module, final boolean includeTests) {
    // Runs the same full repository search as the blocking variant, so the result depends on which
    // repositories the annotation's scan settings match; test sources are included when
    // includeTests is true.
    return SpringJamUtils.getInstance().filterComponentScannedStereotypes(
      module, this, RepositoriesSearchUtil.getAllRepositories(module, includeTests)
    );
  }
}
