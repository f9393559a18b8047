// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiClassType: a class type.
package com.intellij.psi;

public abstract class PsiClassType extends PsiType {
  public abstract PsiClass resolve();
}
