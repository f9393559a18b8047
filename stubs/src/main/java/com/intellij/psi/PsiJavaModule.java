// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiJavaModule: a Java module declaration.
package com.intellij.psi;

public interface PsiJavaModule extends PsiNameIdentifierOwner, PsiModifierListOwner {
}
