// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiField: only the members this project calls or overrides.
package com.intellij.psi;

public interface PsiField extends PsiMember, PsiVariable {
}
