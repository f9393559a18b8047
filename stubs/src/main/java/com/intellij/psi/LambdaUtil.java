// Stand-in for the IntelliJ Platform's com.intellij.psi.LambdaUtil: lambda helpers.
package com.intellij.psi;

public final class LambdaUtil {
  /**
   * Always false, even for a functional interface, unlike the platform.
   */
  public static boolean isFunctionalClass(PsiClass aClass) { return false; }
}
