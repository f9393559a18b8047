// Stand-in for the IntelliJ Platform's com.intellij.jam.model.util.JamCommonUtil: JAM helpers.
package com.intellij.jam.model.util;

import com.intellij.psi.PsiElement;

public final class JamCommonUtil {
  /**
   * Always false here; the platform says true for plain Java files.
   */
  public static boolean isPlainJavaFile(PsiElement file) { return false; }
}
