// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiJavaReference: a reference in Java code.
package com.intellij.psi;

public interface PsiJavaReference extends PsiReference {
}
