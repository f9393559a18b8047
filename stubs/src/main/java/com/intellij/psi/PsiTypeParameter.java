// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiTypeParameter: a type parameter.
package com.intellij.psi;

public interface PsiTypeParameter extends PsiClass {
}
