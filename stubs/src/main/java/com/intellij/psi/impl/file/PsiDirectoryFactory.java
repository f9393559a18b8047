// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.file.PsiDirectoryFactory: only the members this project calls or overrides.
package com.intellij.psi.impl.file;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;

public abstract class PsiDirectoryFactory {
  public static PsiDirectoryFactory getInstance(Project project) { return project.getService(PsiDirectoryFactory.class); }

  public abstract PsiDirectory createDirectory(VirtualFile file);
}
