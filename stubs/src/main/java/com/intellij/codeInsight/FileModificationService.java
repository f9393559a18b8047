// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.FileModificationService: only the members this project calls or overrides.
package com.intellij.codeInsight;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class FileModificationService {
  /**
   * Always false here; the platform returns true for files it can make writable.
   */
  public boolean preparePsiElementsForWrite(java.util.Collection<? extends PsiElement> elements) { return false; }
  public boolean prepareFileForWrite(PsiFile psiFile) { return false; }
  public boolean prepareVirtualFilesForWrite(Project project, java.util.Collection<? extends VirtualFile> files) { return false; }
}
