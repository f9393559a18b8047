// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.daemon.ProblemHighlightFilter: tells whether a file is highlighted.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiFile;

public abstract class ProblemHighlightFilter {
  /**
   * Always true; the platform asks the registered filters.
   */
  public static boolean shouldHighlightFile(PsiFile file) { return true; }
}
