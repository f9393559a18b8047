/*
 * Adds the beans that EnableJpaAuditing brings in to an annotation-based local model. The check
 * looks at the model's configuration class, or a class in its hierarchy. The five candidates are
 * the entity listener, mapping context, configurer aspect, bean factory post processor and
 * auditing handler, each with a fixed bean name and "@EnableJpaAuditing" as its origin. Each bean
 * that create cannot build is skipped on its own, so the result may hold fewer than five. Without
 * the annotation, for other model kinds, or when the module is missing or disposed, the result is
 * empty.
 */
package com.intellij.spring.data.jpa.analysis.providers;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.spring.contexts.model.LocalAnnotationModel;
import com.intellij.spring.contexts.model.LocalModel;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringImplicitBean;
import com.intellij.spring.model.custom.CustomLocalComponentsDiscoverer;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class SpringDataJpaAuditingBeansProvider extends CustomLocalComponentsDiscoverer {

  private static final String ENABLE_JPA_AUDITING_ANNO = "org.springframework.data.jpa.repository.config.EnableJpaAuditing";

  private static final String AUDITING_ENTITY_LISTENER = "org.springframework.data.jpa.domain.support.AuditingEntityListener";
  private static final String JPA_MAPPING_CONTEXT = "org.springframework.data.jpa.xml.config.JpaMetamodelMappingContextFactoryBean";
  private static final String ANNOTATION_BEAN_CONFIGURER_ASPECT = "org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect";

  private static final String AUDITING_BEAN_FACTORY_POST_PROCESSOR = "org.springframework.data.jpa.domain.support.AuditingBeanFactoryPostProcessor";

  private static final String AUDITING_HANDLER = "org.springframework.data.auditing.AuditingHandler";

  @NotNull
  @Override
  public Collection<CommonSpringBean> getCustomComponents(@NotNull LocalModel model) {
    Module module = model.getModule();
    // Guards the cast below and the later create calls, which need a live module.
    if (module == null || module.isDisposed() || !(model instanceof LocalAnnotationModel)) return Collections.emptySet();

    PsiClass config = ((LocalAnnotationModel)model).getConfig();
    // The list is returned as is, and it stays empty when the annotation is absent.
    Collection<CommonSpringBean> beans = new SmartList<>();

    // CHECK_HIERARCHY makes the annotation count when it sits on a superclass or interface of the
    // config, not just on the class itself.
    if (AnnotationUtil.isAnnotated(config, ENABLE_JPA_AUDITING_ANNO, AnnotationUtil.CHECK_HIERARCHY)) {

      // addIfNotNull drops a null result from create, so one missing bean does not stop the others
      // from being added.
      ContainerUtil.addIfNotNull(beans, SpringImplicitBean.create(module, "@EnableJpaAuditing", AUDITING_ENTITY_LISTENER, "auditingEntityListener"));
      ContainerUtil.addIfNotNull(beans, SpringImplicitBean.create(module, "@EnableJpaAuditing", JPA_MAPPING_CONTEXT, "jpaMappingContext"));
      ContainerUtil.addIfNotNull(beans, SpringImplicitBean.create(module, "@EnableJpaAuditing", ANNOTATION_BEAN_CONFIGURER_ASPECT, "annotationBeanConfigurerAspect"));

      ContainerUtil.addIfNotNull(beans, SpringImplicitBean.create(module, "@EnableJpaAuditing", AUDITING_BEAN_FACTORY_POST_PROCESSOR, "auditingBeanFactoryPostProcessor"));
      ContainerUtil.addIfNotNull(beans, SpringImplicitBean.create(module, "@EnableJpaAuditing", AUDITING_HANDLER, "auditingHandler"));
    }

    return beans;
  }
}
