// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiLanguageInjectionHost: an element that can host injected text.
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
}
