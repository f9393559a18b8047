// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiWhiteSpace: only the members this project calls or overrides.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
