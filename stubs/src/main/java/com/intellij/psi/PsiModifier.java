// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiModifier: the modifier names.
package com.intellij.psi;

public interface PsiModifier {
  String DEFAULT = "default";
  String STATIC = "static";
  String FINAL = "final";
}
