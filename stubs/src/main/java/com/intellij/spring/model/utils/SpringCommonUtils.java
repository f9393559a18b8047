// Stand-in for the IntelliJ Platform's com.intellij.spring.model.utils.SpringCommonUtils: Spring model helpers.
package com.intellij.spring.model.utils;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;

public final class SpringCommonUtils {
  /**
   * Always null here; no library class is found.
   */
  public static PsiClass findLibraryClass(Module module, String className) { return null; }

  public static boolean isStereotypeComponentOrMeta(PsiClass psiClass) { return false; }
}
