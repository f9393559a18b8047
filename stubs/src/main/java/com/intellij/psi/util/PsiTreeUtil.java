// Stand-in for the IntelliJ Platform's com.intellij.psi.util.PsiTreeUtil: walks the PSI tree.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public final class PsiTreeUtil {
  public static <T extends PsiElement> java.util.List<T> getChildrenOfTypeAsList(PsiElement element, Class<? extends T> aClass) {
    java.util.List<T> result = new java.util.ArrayList<>();
    if (element != null) for (PsiElement child : element.getChildren()) if (aClass.isInstance(child)) result.add(aClass.cast(child));
    return result;
  }

  /**
   * Climbs past a PsiFile; the platform stops there and returns null.
   */
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    PsiElement e = element == null || !strict ? element : element.getParent();
    while (e != null && !aClass.isInstance(e)) e = e.getParent();
    return aClass.cast(e);
  }
}
