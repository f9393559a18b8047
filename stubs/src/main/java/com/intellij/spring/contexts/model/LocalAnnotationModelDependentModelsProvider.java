// Stand-in for the IntelliJ Platform's com.intellij.spring.contexts.model.LocalAnnotationModelDependentModelsProvider:
// adds models that a configuration class depends on.
package com.intellij.spring.contexts.model;

import com.intellij.spring.contexts.model.graph.LocalModelDependency;
import com.intellij.util.PairProcessor;

public abstract class LocalAnnotationModelDependentModelsProvider {
  public boolean processCustomDependentLocalModels(LocalAnnotationModel model, PairProcessor<? super LocalModel<?>, ? super LocalModelDependency> processor) {
    return true;
  }
}
