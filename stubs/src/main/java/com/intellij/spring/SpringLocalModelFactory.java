// Stand-in for the IntelliJ Platform's com.intellij.spring.SpringLocalModelFactory: makes local Spring models.
package com.intellij.spring;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.spring.contexts.model.LocalAnnotationModel;
import java.util.Set;

public class SpringLocalModelFactory {
  private static final SpringLocalModelFactory INSTANCE = new SpringLocalModelFactory();

  public static SpringLocalModelFactory getInstance() { return INSTANCE; }

  /**
   * Always null here; the platform builds the class's model.
   */
  public LocalAnnotationModel getOrCreateLocalAnnotationModel(PsiClass psiClass, Module module, Set<String> activeProfiles) { return null; }
}
