// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiJavaFile: a Java source file.
package com.intellij.psi;

public interface PsiJavaFile extends PsiFile {
  /**
   * Always empty in this stub; the platform gives the classes declared in the file.
   */
  default PsiClass[] getClasses() { return new PsiClass[0]; }

  default String getPackageName() { return ""; }
}
