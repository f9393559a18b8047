// Stand-in for the IntelliJ Platform's com.intellij.psi.util.PsiModificationTracker: only the members this project calls or overrides.
package com.intellij.psi.util;

public interface PsiModificationTracker {
}
