// Stand-in for the IntelliJ Platform's com.intellij.spring.contexts.model.LocalAnnotationModel: the model of a configuration class.
package com.intellij.spring.contexts.model;

import com.intellij.psi.PsiClass;
import java.util.Set;

public abstract class LocalAnnotationModel implements LocalModel<PsiClass> {
  public abstract PsiClass getConfig();

  public Set<String> getActiveProfiles() { return Set.of(); }
}
