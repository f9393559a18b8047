// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiClass: only the members this project calls or overrides.
package com.intellij.psi;

public interface PsiClass extends PsiMember {
  default String getQualifiedName() { return null; }
  default boolean isAnnotationType() { return false; }
  default PsiClass[] getSupers() { return new PsiClass[0]; }
  default PsiMethod[] getMethods() { return new PsiMethod[0]; }
  default PsiField[] getFields() { return new PsiField[0]; }
  boolean isInterface();
  boolean isEnum();
}
