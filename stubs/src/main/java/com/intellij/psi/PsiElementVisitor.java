// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiElementVisitor: visits PSI elements.
package com.intellij.psi;

public abstract class PsiElementVisitor {
  public static final PsiElementVisitor EMPTY_VISITOR = new PsiElementVisitor() { };

  public void visitElement(PsiElement element) { }
}
