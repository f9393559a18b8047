// Stand-in for the IntelliJ Platform's com.intellij.psi.util.PsiTreeUtil: walks the PSI tree.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public final class PsiTreeUtil {
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    PsiElement e = element == null || !strict ? element : element.getParent();
    while (e != null && !aClass.isInstance(e)) e = e.getParent();
    return aClass.cast(e);
  }
}
