// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiElement: only the members this project calls or overrides.
package com.intellij.psi;

public interface PsiElement {
}
