// Stand-in for the IntelliJ Platform's com.intellij.ide.util.SuperMethodWarningUtil: choices among super methods.
package com.intellij.ide.util;

import com.intellij.psi.PsiMethod;

public final class SuperMethodWarningUtil {
  public static void putSiblings(PsiMethod[] methods, PsiMethod chosen) { }
}
