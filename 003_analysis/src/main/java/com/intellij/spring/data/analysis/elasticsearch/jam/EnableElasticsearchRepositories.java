/*
 * Recognizes classes annotated with EnableElasticsearchRepositories as component-scan elements,
 * and resolves the annotation's elasticsearchTemplateRef attribute to a bean reference. META
 * creates an instance for each annotated class. The inherited scan logic reads the annotation
 * through getAnnotationMeta. It takes its candidate beans from getScannedBeans, which yields the
 * module's repositories narrowed by this scan.
 */
package com.intellij.spring.data.analysis.elasticsearch.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;
import com.intellij.spring.data.analysis.elasticsearch.SpringDataElasticSearchConstants;
import com.intellij.spring.data.analysis.utils.RepositoriesSearchUtil;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.jam.converters.SpringBeanReferenceJamConverter;
import com.intellij.spring.model.jam.stereotype.SpringJamComponentScanArchetype;
import com.intellij.spring.model.jam.utils.SpringJamUtils;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class EnableElasticsearchRepositories extends SpringJamComponentScanArchetype {
  /**
   * Reads elasticsearchTemplateRef as a single string and converts it to a pointer to a bean
   * expected to be of the ElasticsearchTemplate type.
   */
  private static final JamStringAttributeMeta.Single<SpringBeanPointer<?>> ELASTIC_SEARCH_TEMPLATE_REF_ATTRIBUTE =
    JamAttributeMeta.singleString("elasticsearchTemplateRef",
                                  new SpringBeanReferenceJamConverter(SpringDataElasticSearchConstants.ELASTIC_SEARCH_TEMPLATE));

  /**
   * The attribute is registered on the annotation meta so that JAM reads and converts it along
   * with the annotation.
   */
  public static final JamAnnotationMeta ANNO_META = new JamAnnotationMeta(SpringDataElasticSearchConstants.ENABLE_ELASTICSEARCH_REPOSITORIES,
                                                                          ARCHETYPE, META_KEY)
    .addAttribute(ELASTIC_SEARCH_TEMPLATE_REF_ATTRIBUTE);

  public static final SemKey<EnableElasticsearchRepositories> JAM_KEY = COMPONENT_SCAN_JAM_KEY.subKey("EnableElasticsearchRepositories");

  public static final JamClassMeta<EnableElasticsearchRepositories> META = new JamClassMeta<>(null, EnableElasticsearchRepositories::new, JAM_KEY)
    .addAnnotation(ANNO_META);

  private EnableElasticsearchRepositories(@NotNull PsiElementRef<?> psiRef) {
    super(psiRef);
  }

  @Override
  protected @NotNull JamAnnotationMeta getAnnotationMeta() {
    return ANNO_META;
  }

  @Override
  protected @NotNull Set<CommonSpringBean> getScannedBeans(@NotNull Module module, boolean includeTests) {
    // Uses the same repository search as the other repository annotations. The includeTests flag
    // decides whether test sources are searched before SpringJamUtils filters the results by this
    // scan.
    return SpringJamUtils.getInstance().filterComponentScannedStereotypes(
      module, this,
      RepositoriesSearchUtil.getAllRepositories(module, includeTests)
    );
  }
}
