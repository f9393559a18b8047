/*
 * Links a local annotation model whose configuration is the EnableSpringDataWebSupport annotation
 * to a local model built for the library class SpringDataWebConfiguration. That model is reported
 * to the processor as an IMPORT dependency. Models with any other configuration, or modules
 * lacking that class, get no extra dependency.
 */
package com.intellij.spring.data.analysis.utils.model;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.spring.SpringLocalModelFactory;
import com.intellij.spring.contexts.model.LocalAnnotationModel;
import com.intellij.spring.contexts.model.LocalAnnotationModelDependentModelsProvider;
import com.intellij.spring.contexts.model.LocalModel;
import com.intellij.spring.contexts.model.graph.LocalModelDependency;
import com.intellij.spring.contexts.model.graph.LocalModelDependencyType;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.util.PairProcessor;

public class EnableSpringDataWebModelsProvider extends LocalAnnotationModelDependentModelsProvider {

  private static final String ENABLE_SPRING_DATA_WEB_ANNO = "org.springframework.data.web.config.EnableSpringDataWebSupport";
  private static final String SPRING_DATA_WEB_CONFIGURATION = "org.springframework.data.web.config.SpringDataWebConfiguration";

  public boolean processCustomDependentLocalModels(LocalAnnotationModel model, PairProcessor<? super LocalModel<?>, ? super LocalModelDependency> processor) {
    Module module = model.getModule();

    // Returning true leaves the caller's processing running without adding anything.
    if (!ENABLE_SPRING_DATA_WEB_ANNO.equals(model.getConfig().getQualifiedName())) return true;  // not our case

    final PsiClass dataWebConfigurationClass = SpringCommonUtils.findLibraryClass(module, SPRING_DATA_WEB_CONFIGURATION);
    if (dataWebConfigurationClass == null) return true;

    // The imported model is fetched or created for the same module and the same active profiles as
    // the importing model.
    final LocalAnnotationModel importedModel =
      SpringLocalModelFactory.getInstance().getOrCreateLocalAnnotationModel(dataWebConfigurationClass, module, model.getActiveProfiles());
    
    // The processor's result is returned as is, so false stops the caller's further processing.
    return processor.process(importedModel, LocalModelDependency.create(LocalModelDependencyType.IMPORT, dataWebConfigurationClass));
  }
}
