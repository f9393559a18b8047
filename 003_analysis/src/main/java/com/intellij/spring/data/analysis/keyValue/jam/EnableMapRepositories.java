/*
 * Models the annotation that enables Map repositories as a component-scan element, with its
 * keyValueTemplateRef attribute resolved as a Spring bean reference. The static metas form a
 * chain: the attribute meta is added to the annotation meta, which is added to the class meta, and
 * the class meta's factory is the private constructor. getScannedBeans derives the scanned beans
 * from the module's repositories, filtered for this element.
 */
package com.intellij.spring.data.analysis.keyValue.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;
import com.intellij.spring.data.analysis.utils.RepositoriesSearchUtil;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.jam.converters.SpringBeanReferenceJamConverter;
import com.intellij.spring.model.jam.stereotype.SpringJamComponentScanArchetype;
import com.intellij.spring.model.jam.utils.SpringJamUtils;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import static com.intellij.spring.data.analysis.keyValue.SpringDataMapConstants.ENABLE_MAP_REPOSITORIES;
import static com.intellij.spring.data.analysis.keyValue.SpringDataMapConstants.KEY_VALUE_OPERATIONS;

public final class EnableMapRepositories extends SpringJamComponentScanArchetype {
  /**
   * Reads keyValueTemplateRef as one string and converts it to a bean pointer. The converter is
   * given the KeyValueOperations class name.
   */
  private static final JamStringAttributeMeta.Single<SpringBeanPointer<?>> KEY_VALUE_TEMPLATE_REF_ATTR = JamAttributeMeta.singleString(
    "keyValueTemplateRef", new SpringBeanReferenceJamConverter(KEY_VALUE_OPERATIONS));

  public static final JamAnnotationMeta ANNO_META = new JamAnnotationMeta(ENABLE_MAP_REPOSITORIES, ARCHETYPE, META_KEY)
    .addAttribute(KEY_VALUE_TEMPLATE_REF_ATTR);

  public static final SemKey<EnableMapRepositories> JAM_KEY = COMPONENT_SCAN_JAM_KEY.subKey("EnableMapRepositories");
  /**
   * Declared after ANNO_META and JAM_KEY because static initializers may not read fields declared
   * later in the class.
   */
  public static final JamClassMeta<EnableMapRepositories> META = new JamClassMeta<EnableMapRepositories>(null, EnableMapRepositories::new, JAM_KEY)
    .addAnnotation(ANNO_META);

  private EnableMapRepositories(@NotNull PsiElementRef<?> psiRef) {
    super(psiRef);
  }

  @Override
  protected @NotNull JamAnnotationMeta getAnnotationMeta() {
    return ANNO_META;
  }

  @Override
  protected @NotNull Set<CommonSpringBean> getScannedBeans(@NotNull Module module, boolean includeTests) {
    // Uses the same repository lookup and filtering as the other enable-repositories elements, and
    // passes includeTests straight through.
    return SpringJamUtils.getInstance().filterComponentScannedStereotypes(module, this, RepositoriesSearchUtil.getAllRepositories(module, includeTests));
  }
}
