// Stand-in for the IntelliJ Platform's com.intellij.psi.FileViewProvider: the PSI of one file.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

public interface FileViewProvider {
  VirtualFile getVirtualFile();
  Language getBaseLanguage();
  PsiFile getPsi(Language target);
}
