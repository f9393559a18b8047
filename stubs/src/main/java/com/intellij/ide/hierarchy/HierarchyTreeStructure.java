// Stand-in for the IntelliJ Platform's com.intellij.ide.hierarchy.HierarchyTreeStructure: a hierarchy tree built node by node.
package com.intellij.ide.hierarchy;

import com.intellij.openapi.project.Project;

public abstract class HierarchyTreeStructure {
  protected final Project myProject;
  private final HierarchyNodeDescriptor baseDescriptor;

  protected HierarchyTreeStructure(Project project, HierarchyNodeDescriptor baseDescriptor) {
    this.myProject = project;
    this.baseDescriptor = baseDescriptor;
  }

  public Object getRootElement() { return baseDescriptor; }

  public Object[] getChildElements(Object element) {
    return element instanceof HierarchyNodeDescriptor descriptor ? buildChildren(descriptor) : new Object[0];
  }

  protected abstract Object[] buildChildren(HierarchyNodeDescriptor descriptor);
}
