// Stand-in for the IntelliJ Platform's com.intellij.psi.util.PsiTypesUtil: type helpers.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;

public final class PsiTypesUtil {
  public static PsiClassType getClassType(PsiClass psiClass) {
    return new PsiClassType() {
      @Override public PsiClass resolve() { return psiClass; }
    };
  }
}
