// Stand-in for the IntelliJ Platform's com.intellij.ide.hierarchy.HierarchyNodeDescriptor: a node of a hierarchy tree.
package com.intellij.ide.hierarchy;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class HierarchyNodeDescriptor {
  private final Project project;
  private final PsiElement element;

  /**
   * Parent and isBase are dropped here, unlike the platform.
   */
  protected HierarchyNodeDescriptor(Project project, HierarchyNodeDescriptor parentDescriptor, PsiElement element, boolean isBase) {
    this.project = project;
    this.element = element;
  }

  public Project getProject() { return project; }

  public PsiElement getPsiElement() { return element; }
}
