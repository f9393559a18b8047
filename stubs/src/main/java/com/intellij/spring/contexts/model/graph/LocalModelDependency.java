// Stand-in for the IntelliJ Platform's com.intellij.spring.contexts.model.graph.LocalModelDependency: an edge between models.
package com.intellij.spring.contexts.model.graph;

import com.intellij.psi.PsiElement;

public final class LocalModelDependency {
  private final LocalModelDependencyType type;
  private final PsiElement identifyingElement;

  private LocalModelDependency(LocalModelDependencyType type, PsiElement identifyingElement) {
    this.type = type;
    this.identifyingElement = identifyingElement;
  }

  public static LocalModelDependency create(LocalModelDependencyType type, PsiElement identifyingElement) {
    return new LocalModelDependency(type, identifyingElement);
  }

  public LocalModelDependencyType getType() { return type; }

  public PsiElement getIdentifyingElement() { return identifyingElement; }
}
