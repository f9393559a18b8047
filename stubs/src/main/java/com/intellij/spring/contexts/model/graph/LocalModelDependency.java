// Stand-in for the IntelliJ Platform's com.intellij.spring.contexts.model.graph.LocalModelDependency: an edge between models.
package com.intellij.spring.contexts.model.graph;

import com.intellij.psi.PsiElement;

public final class LocalModelDependency {
  /**
   * Both arguments are dropped here, though the platform class keeps them.
   */
  public static LocalModelDependency create(LocalModelDependencyType type, PsiElement identifyingElement) { return new LocalModelDependency(); }
}
