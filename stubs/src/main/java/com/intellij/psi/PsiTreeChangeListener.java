// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiTreeChangeListener: only the members this project calls or overrides.
package com.intellij.psi;

public interface PsiTreeChangeListener {
}
