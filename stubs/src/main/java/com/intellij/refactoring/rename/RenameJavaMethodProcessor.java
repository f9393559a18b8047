// Stand-in for the IntelliJ Platform's com.intellij.refactoring.rename.RenameJavaMethodProcessor: the rename rules of Java methods.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;

public class RenameJavaMethodProcessor extends RenameJavaMemberProcessor {
  @Override
  public boolean canProcessElement(PsiElement element) { return element instanceof PsiMethod; }
}
