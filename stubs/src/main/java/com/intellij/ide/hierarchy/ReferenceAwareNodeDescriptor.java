// Stand-in for the IntelliJ Platform's com.intellij.ide.hierarchy.ReferenceAwareNodeDescriptor: a hierarchy node that knows the references it stands for.
package com.intellij.ide.hierarchy;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import java.util.List;

public interface ReferenceAwareNodeDescriptor {
  List<PsiReference> getReferences();

  PsiElement getEnclosingElement();

  String getPresentation();
}
