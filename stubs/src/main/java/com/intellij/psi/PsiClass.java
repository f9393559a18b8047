// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiClass: only the members this project calls or overrides.
package com.intellij.psi;

/**
 * Unoverridden lookups here give empty arrays or null; IntelliJ declares them abstract.
 */
public interface PsiClass extends PsiMember, PsiNameIdentifierOwner, PsiDocCommentOwner, PsiQualifiedNamedElement {
  default boolean isRecord() { return false; }
  default PsiMethod[] getConstructors() { return new PsiMethod[0]; }
  default PsiField findFieldByName(String name, boolean checkBases) { return null; }
  default PsiMethod[] findMethodsByName(String name, boolean checkBases) { return new PsiMethod[0]; }
  default String getQualifiedName() { return null; }
  default boolean isAnnotationType() { return false; }
  default PsiClass[] getSupers() { return new PsiClass[0]; }
  default PsiMethod[] getMethods() { return new PsiMethod[0]; }
  default PsiField[] getFields() { return new PsiField[0]; }
  boolean isInterface();
  boolean isEnum();
}
