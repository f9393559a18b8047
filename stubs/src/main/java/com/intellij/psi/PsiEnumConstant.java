// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiEnumConstant: only the members this project calls or overrides.
package com.intellij.psi;

public interface PsiEnumConstant extends PsiField {
}
