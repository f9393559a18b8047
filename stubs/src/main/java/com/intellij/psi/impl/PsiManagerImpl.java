// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.PsiManagerImpl: the PSI manager of a project.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.file.impl.FileManagerEx;

public class PsiManagerImpl extends PsiManagerEx {
  public PsiManagerImpl(Project project, FileManagerEx fileManager) { }
}
