// Stand-in for the IntelliJ Platform's com.intellij.psi.GenericsUtil: generic type helpers.
package com.intellij.psi;

public final class GenericsUtil {
  /**
   * Returns the type unchanged; the platform replaces wildcards by their bounds.
   */
  public static PsiType eliminateWildcards(PsiType type) { return type; }
}
