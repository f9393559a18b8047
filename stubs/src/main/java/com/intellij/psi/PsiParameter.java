// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiParameter: a parameter of a method or lambda.
package com.intellij.psi;

public interface PsiParameter extends PsiVariable {
}
