/*
 * Models a class annotated with @EnableRedisRepositories as a component-scan element whose scanned
 * beans are Spring Data repositories. The static metas combine the annotation name, its two
 * bean-reference attributes and a semantic key into one class meta, which builds instances through
 * the private constructor. When the scan is queried, getScannedBeans gathers the module's
 * repositories and narrows them by this annotation's scan settings.
 */
package com.intellij.spring.data.analysis.redis.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;
import com.intellij.spring.data.analysis.redis.SpringDataRedisConstants;
import com.intellij.spring.data.analysis.utils.RepositoriesSearchUtil;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.jam.converters.SpringBeanReferenceJamConverter;
import com.intellij.spring.model.jam.stereotype.SpringJamComponentScanArchetype;
import com.intellij.spring.model.jam.utils.SpringJamUtils;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class EnableRedisRepositories extends SpringJamComponentScanArchetype {

  /**
   * The converter resolves the attribute text to a bean pointer, limited to beans of the key-value
   * operations type.
   */
  private static final JamStringAttributeMeta.Single<SpringBeanPointer<?>> KEY_VALUE_TEMPLATE_REF_ATTR =
    JamAttributeMeta.singleString("keyValueTemplateRef", new SpringBeanReferenceJamConverter(SpringDataRedisConstants.KEY_VALUE_OPERATIONS));

  private static final JamStringAttributeMeta.Single<SpringBeanPointer<?>> REDIS_TEMPLATE_REF_ATTR =
    JamAttributeMeta.singleString("redisTemplateRef", new SpringBeanReferenceJamConverter(SpringDataRedisConstants.REDIS_OPERATIONS));

  /**
   * ARCHETYPE and META_KEY come from the base class, so the two reference attributes are added on
   * top of the shared component-scan attributes.
   */
  public static final JamAnnotationMeta ANNO_META = new JamAnnotationMeta(SpringDataRedisConstants.ENABLE_REDIS_REPOSITORIES, ARCHETYPE, META_KEY)
    .addAttribute(KEY_VALUE_TEMPLATE_REF_ATTR)
    .addAttribute(REDIS_TEMPLATE_REF_ATTR);

  /**
   * As a sub-key of the component-scan key, lookups through the general scan key also reach this
   * element.
   */
  public static final SemKey<EnableRedisRepositories> JAM_KEY = COMPONENT_SCAN_JAM_KEY.subKey("EnableRedisRepositories");

  public static final JamClassMeta<EnableRedisRepositories> META = new JamClassMeta<>(null, EnableRedisRepositories::new, JAM_KEY)
    .addAnnotation(ANNO_META);

  private EnableRedisRepositories(@NotNull PsiElementRef<?> psiRef) {
    super(psiRef);
  }

  @Override
  @NotNull
  protected JamAnnotationMeta getAnnotationMeta() {
    return ANNO_META;
  }

  @Override
  @NotNull
  protected Set<CommonSpringBean> getScannedBeans(@NotNull Module module, boolean includeTests) {
    // Repositories are gathered first, with test sources only when includeTests is set, then
    // filtered to those this annotation's scan covers.
    return SpringJamUtils.getInstance().filterComponentScannedStereotypes(module, this,
                                                                          RepositoriesSearchUtil.getAllRepositories(module, includeTests));
  }
}
