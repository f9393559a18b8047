// Stand-in for the IntelliJ Platform's com.intellij.refactoring.listeners.impl.RefactoringListenerManagerImpl: starts refactoring transactions.
package com.intellij.refactoring.listeners.impl;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.listeners.RefactoringListenerManager;

public class RefactoringListenerManagerImpl extends RefactoringListenerManager {
  /**
   * Deaf listeners, empty commit; the platform notifies registered refactoring listeners.
   */
  public RefactoringTransaction startTransaction() {
    return new RefactoringTransaction() {
      @Override public RefactoringElementListener getElementListener(PsiElement element) { return RefactoringElementListener.DEAF; }

      @Override public void commit() { }
    };
  }
}
