// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiDirectory: only the members this project calls or overrides.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiDirectory extends PsiNamedElement {
  /**
   * Always null; the platform returns the named subdirectory if present.
   */
  default PsiDirectory findSubdirectory(String name) { return null; }
  VirtualFile getVirtualFile();
}
