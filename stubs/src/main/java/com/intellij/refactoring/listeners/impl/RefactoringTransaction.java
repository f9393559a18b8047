// Stand-in for the IntelliJ Platform's com.intellij.refactoring.listeners.impl.RefactoringTransaction: the listeners of one refactoring.
package com.intellij.refactoring.listeners.impl;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;

public interface RefactoringTransaction {
  RefactoringElementListener getElementListener(PsiElement element);

  void commit();
}
