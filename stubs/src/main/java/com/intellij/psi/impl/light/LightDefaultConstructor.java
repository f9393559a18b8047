// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.light.LightDefaultConstructor: the implicit default constructor of a class.
package com.intellij.psi.impl.light;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;

/**
 * Always null here, unlike the platform.
 */
public final class LightDefaultConstructor {
  public static PsiMethod create(PsiClass aClass) { return null; }
}
