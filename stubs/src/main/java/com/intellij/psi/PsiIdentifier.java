// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiIdentifier: a Java identifier.
package com.intellij.psi;

public interface PsiIdentifier extends PsiElement {
}
