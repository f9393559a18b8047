// Stand-in for the IntelliJ Platform's com.intellij.refactoring.extractMethod.ExtractMethodHandler: the extract method refactoring.
package com.intellij.refactoring.extractMethod;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ExtractMethodHandler {
  /**
   * Always empty here.
   */
  public static PsiElement[] getElements(Project project, PsiFile file, TextRange range) { return new PsiElement[0]; }
}
