// Stand-in for the IntelliJ Platform's com.intellij.psi.util.PsiUtil: Java PSI helpers.
package com.intellij.psi.util;

import com.intellij.psi.PsiType;

public final class PsiUtil {
  /**
   * Always false in this stub.
   */
  public static boolean isAccessedForWriting(com.intellij.psi.PsiExpression expression) { return false; }

  public static PsiType substituteTypeParameter(PsiType psiType, String superClass, int typeParamIndex, boolean eraseTypeParameter) { return null; }
}
