// Stand-in for the IntelliJ Platform's com.intellij.psi.util.JavaPsiRecordUtil: Java record helpers.
package com.intellij.psi.util;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiRecordComponent;

public final class JavaPsiRecordUtil {
  /**
   * Always null here.
   */
  public static PsiRecordComponent getRecordComponentForAccessor(PsiMethod accessor) { return null; }
}
