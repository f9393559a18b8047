// Stand-in for the IntelliJ Platform's com.intellij.psi.util.TypeConversionUtil: Java type conversions.
package com.intellij.psi.util;

import com.intellij.psi.PsiType;

public final class TypeConversionUtil {
  /**
   * Returns the type unerased here.
   */
  public static PsiType erasure(PsiType type) { return type; }
}
