// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiLocalVariable: a local variable.
package com.intellij.psi;

public interface PsiLocalVariable extends PsiVariable {
}
