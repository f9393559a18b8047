// Stand-in for the IntelliJ Platform's com.intellij.psi.util.PropertyUtilBase: bean properties of a class.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;
import java.util.Map;

public final class PropertyUtilBase {
  /**
   * Always empty here.
   */
  public static Map<String, PsiMember> getAllProperties(PsiClass psiClass, boolean acceptSetters, boolean acceptGetters) { return Map.of(); }
}
