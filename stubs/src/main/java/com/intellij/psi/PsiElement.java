// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiElement: only the members this project calls or overrides.
package com.intellij.psi;

/**
 * Unoverridden members give null or empty: no text, parent, children or project; IntelliJ declares
 * these abstract.
 */
public interface PsiElement {
  default PsiElement getFirstChild() { return null; }
  default PsiElement getNextSibling() { return null; }
  default com.intellij.openapi.util.TextRange getTextRange() { return null; }
  default String getText() { return null; }
  default PsiElement getParent() { return null; }
  default com.intellij.openapi.project.Project getProject() { return null; }
  default PsiFile getContainingFile() { return null; }
  default com.intellij.psi.search.GlobalSearchScope getResolveScope() { return null; }
  default void delete() { }
  default com.intellij.lang.Language getLanguage() { return null; }
  default PsiElement getNavigationElement() { return this; }
  default PsiElement[] getChildren() { return new PsiElement[0]; }
  default PsiElement copy() { return null; }
  default boolean isValid() { return true; }
  default void accept(PsiElementVisitor visitor) { visitor.visitElement(this); }
  default PsiElement findElementAt(int offset) { return null; }
  default PsiReference findReferenceAt(int offset) { return null; }
  default com.intellij.psi.search.SearchScope getUseScope() { return getResolveScope(); }
}
