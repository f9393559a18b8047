/*
 * Models the Solr repositories enable annotation as a component-scan archetype, so an annotated
 * class is handled like a component scan whose candidates are repository beans. The class meta
 * registers the annotation meta under a sub-key of the shared component-scan key. The annotation
 * meta adds a solrClientRef attribute whose value is turned into a Spring bean pointer. Scanned
 * beans are the module's repositories, narrowed by the shared scan filtering to those this
 * annotation selects.
 */
package com.intellij.spring.data.analysis.solr.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;
import com.intellij.spring.data.analysis.solr.SpringDataSolrConstants;
import com.intellij.spring.data.analysis.utils.RepositoriesSearchUtil;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.jam.converters.SpringBeanReferenceJamConverter;
import com.intellij.spring.model.jam.stereotype.SpringJamComponentScanArchetype;
import com.intellij.spring.model.jam.utils.SpringJamUtils;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of {@code EnableSolrRepositories} annotation
 *
 */
public final class EnableSolrRepositories extends SpringJamComponentScanArchetype {

  public static final JamClassMeta<EnableSolrRepositories> META;
  private static final SemKey<EnableSolrRepositories> JAM_KEY;

  /**
   * The converter is given the template class name, so the attribute text resolves to a pointer to
   * a bean tied to that class name.
   */
  private static final JamStringAttributeMeta.Single<SpringBeanPointer<?>> SOLR_TEMPLATE_REF_ATTR =
    JamAttributeMeta.singleString("solrClientRef", new SpringBeanReferenceJamConverter(SpringDataSolrConstants.SOLR_TEMPLATE));

  public static final JamAnnotationMeta ANNO_META =
    new JamAnnotationMeta(SpringDataSolrConstants.ENABLE_SOLR_REPOSITORIES, ARCHETYPE, META_KEY).addAttribute(SOLR_TEMPLATE_REF_ATTR);

  static {
    // The sub-key must exist before META is built, because META is keyed on it; ANNO_META needs
    // neither and is already set by its initializer.
    JAM_KEY = COMPONENT_SCAN_JAM_KEY.subKey("EnableSolrRepositories");
    META = new JamClassMeta<>(null, EnableSolrRepositories::new, JAM_KEY)
      .addAnnotation(ANNO_META);
  }

  private EnableSolrRepositories(@NotNull PsiElementRef<?> psiRef) {
    super(psiRef);
  }

  @Override
  @NotNull
  protected JamAnnotationMeta getAnnotationMeta() {
    return ANNO_META;
  }

  @Override
  @NotNull
  protected Set<CommonSpringBean> getScannedBeans(final @NotNull Module module, final boolean includeTests) {
    // The repository list is cached per module and test flag in RepositoriesSearchUtil, so
    // repeated scans reuse it until code changes; only the filtering runs each time.
    return SpringJamUtils.getInstance().filterComponentScannedStereotypes(module, this, RepositoriesSearchUtil.getAllRepositories(
      module, includeTests));
  }
}
