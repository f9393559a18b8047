// Stand-in for the IntelliJ Platform's com.intellij.ide.hierarchy.call.CalleeMethodsTreeStructure: the callees tree of a Java member.
package com.intellij.ide.hierarchy.call;

import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiMember;

public final class CalleeMethodsTreeStructure extends HierarchyTreeStructure {
  public CalleeMethodsTreeStructure(Project project, PsiMember member, String scopeType) {
    super(project, new CallHierarchyNodeDescriptor(project, null, member, true, false));
  }

  /**
   * Gives no children in this stub; the platform class lists the member's callees.
   */
  @Override protected Object[] buildChildren(HierarchyNodeDescriptor descriptor) { return new Object[0]; }
}
