// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiAnnotationMemberValue: a value of an annotation attribute.
package com.intellij.psi;

public interface PsiAnnotationMemberValue extends PsiElement {
}
