// Stand-in for the IntelliJ Platform's com.intellij.refactoring.move.moveClassesOrPackages.JavaMoveClassesOrPackagesHandler: tells whether Java elements can be moved.
package com.intellij.refactoring.move.moveClassesOrPackages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public class JavaMoveClassesOrPackagesHandler {
  /**
   * Always false here, unlike the platform's, which checks the elements and target.
   */
  public static boolean canMoveElements(PsiElement[] elements, PsiElement targetContainer, PsiReference reference) { return false; }
}
