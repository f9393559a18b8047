// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiRecursiveElementWalkingVisitor: visits an element and its descendants.
package com.intellij.psi;

public abstract class PsiRecursiveElementWalkingVisitor extends PsiElementVisitor {
  @Override
  public void visitElement(PsiElement element) {
    // Recurses on the call stack, unlike the platform's walk, which does not nest per level.
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) child.accept(this);
  }
}
