// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiManager: the PSI of a project.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public abstract class PsiManager {
  public static PsiManager getInstance(Project project) { return project.getService(PsiManager.class); }

  /**
   * Always null in this stub, unlike the platform, which finds the file's PSI.
   */
  public com.intellij.psi.PsiFile findFile(com.intellij.openapi.vfs.VirtualFile file) { return null; }

  public PsiDirectory findDirectory(com.intellij.openapi.vfs.VirtualFile file) { return null; }
}
