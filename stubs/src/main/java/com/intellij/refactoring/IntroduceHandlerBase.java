// Stand-in for the IntelliJ Platform's com.intellij.refactoring.IntroduceHandlerBase: the base of introduce refactorings.
package com.intellij.refactoring;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

public abstract class IntroduceHandlerBase {
  public static boolean isAvailableForQuickList(PsiFile file, TextRange selection) { return false; }
}
