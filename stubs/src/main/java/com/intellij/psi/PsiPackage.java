// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiPackage: only the members this project calls or overrides.
package com.intellij.psi;

public interface PsiPackage extends PsiQualifiedNamedElement {
  /**
   * Always empty here; the platform gives the package's directories.
   */
  default PsiDirectory[] getDirectories() { return new PsiDirectory[0]; }
}
