// Stand-in for the IntelliJ Platform's com.intellij.psi.util.InheritanceUtil: class inheritance checks.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;

public final class InheritanceUtil {
  /**
   * Always false in this stub.
   */
  public static boolean isInheritor(PsiClass candidate, String baseClassName) { return false; }

  public static boolean isInheritorOrSelf(PsiClass candidate, PsiClass baseClass, boolean checkDeep) { return false; }
}
