// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.PsiTreeChangePreprocessor: only the members this project calls or overrides.
package com.intellij.psi.impl;

public interface PsiTreeChangePreprocessor {
}
