// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiFile: only the members this project calls or overrides.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
  VirtualFile getVirtualFile();
  PsiFile getOriginalFile();
  FileViewProvider getViewProvider();
}
