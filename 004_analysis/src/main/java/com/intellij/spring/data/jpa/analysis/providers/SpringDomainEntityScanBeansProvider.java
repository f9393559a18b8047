/*
 * For annotation-based local models whose configuration class, or a class in its hierarchy,
 * carries EntityScan, adds one implicit EntityScanPackages bean named entityScanPackages. For
 * other models, or when the annotation is absent, the result is empty.
 */
package com.intellij.spring.data.jpa.analysis.providers;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.psi.PsiClass;
import com.intellij.spring.contexts.model.LocalAnnotationModel;
import com.intellij.spring.contexts.model.LocalModel;
import com.intellij.spring.data.jpa.analysis.jam.EntityScan;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringImplicitBean;
import com.intellij.spring.model.custom.CustomLocalComponentsDiscoverer;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class SpringDomainEntityScanBeansProvider extends CustomLocalComponentsDiscoverer {

  private static final String ENTITY_SCAN_PACKAGES = "org.springframework.boot.autoconfigure.domain.EntityScanPackages";

  @NotNull
  @Override
  public Collection<CommonSpringBean> getCustomComponents(@NotNull LocalModel model) {
    // Only annotation models expose the configuration class that is inspected below.
    if (!(model instanceof LocalAnnotationModel)) {
      return Collections.emptySet();
    }

    PsiClass config = ((LocalAnnotationModel)model).getConfig();
    Collection<CommonSpringBean> beans = new SmartList<>();

    if (AnnotationUtil.isAnnotated(config, EntityScan.ENTITY_SCAN, AnnotationUtil.CHECK_HIERARCHY)) {

      // A null result from create is dropped, so the list can stay empty even when the annotation
      // is present.
      ContainerUtil.addIfNotNull(beans, SpringImplicitBean.create(model.getModule(), "@EntityScan", ENTITY_SCAN_PACKAGES, "entityScanPackages"));
    }

    return beans;
  }
}
