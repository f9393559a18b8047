// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiTypes: the primitive and null types.
package com.intellij.psi;

public final class PsiTypes {
  private static final PsiType NULL = new PsiType() { };
  private static final PsiType DOUBLE = new PsiType() { };

  public static PsiType nullType() { return NULL; }

  public static PsiType doubleType() { return DOUBLE; }
}
