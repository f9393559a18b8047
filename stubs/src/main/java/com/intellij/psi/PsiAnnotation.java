// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiAnnotation: a Java annotation.
package com.intellij.psi;

public interface PsiAnnotation extends PsiAnnotationMemberValue {
  default String getQualifiedName() { return null; }
  /**
   * Sets nothing and returns null, unlike the platform, which sets the attribute.
   */
  default <T extends PsiAnnotationMemberValue> T setDeclaredAttributeValue(String attributeName, T value) { return null; }
}
