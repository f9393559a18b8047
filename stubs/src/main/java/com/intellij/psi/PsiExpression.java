// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiExpression: a Java expression.
package com.intellij.psi;

public interface PsiExpression extends PsiAnnotationMemberValue {
}
