// Stand-in for the IntelliJ Platform's com.intellij.refactoring.listeners.RefactoringElementListener: told when an element is moved.
package com.intellij.refactoring.listeners;

import com.intellij.psi.PsiElement;

public interface RefactoringElementListener {
  RefactoringElementListener DEAF = new RefactoringElementListener() { };

  default void elementMoved(PsiElement newElement) { }
}
