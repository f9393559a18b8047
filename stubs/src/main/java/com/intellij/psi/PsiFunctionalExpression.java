// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiFunctionalExpression: a lambda or method reference.
package com.intellij.psi;

public interface PsiFunctionalExpression extends PsiExpression {
}
