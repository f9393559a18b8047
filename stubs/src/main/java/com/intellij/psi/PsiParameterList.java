// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiParameterList: the parameters of a method.
package com.intellij.psi;

public interface PsiParameterList extends PsiElement {
  /**
   * Always empty in this stub; the platform gives the declared parameters.
   */
  default PsiParameter[] getParameters() { return new PsiParameter[0]; }
}
