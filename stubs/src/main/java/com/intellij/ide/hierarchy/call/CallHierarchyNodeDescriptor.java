// Stand-in for the IntelliJ Platform's com.intellij.ide.hierarchy.call.CallHierarchyNodeDescriptor: a node of a Java call hierarchy.
package com.intellij.ide.hierarchy.call;

import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.ReferenceAwareNodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import java.util.List;

public class CallHierarchyNodeDescriptor extends HierarchyNodeDescriptor implements ReferenceAwareNodeDescriptor {
  public CallHierarchyNodeDescriptor(Project project, HierarchyNodeDescriptor parentDescriptor, PsiElement element, boolean isBase, boolean navigateToReference) {
    super(project, parentDescriptor, element, isBase);
  }

  /**
   * Always an empty list in this stub; the platform class returns the references added to the
   * node.
   */
  @Override public List<PsiReference> getReferences() { return List.of(); }

  @Override public PsiElement getEnclosingElement() { return getPsiElement(); }

  @Override public String getPresentation() { return getPsiElement() instanceof PsiNamedElement named ? named.getName() : null; }
}
