// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiFile: only the members this project calls or overrides.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiNamedElement {
  default com.intellij.openapi.editor.Document getFileDocument() { return PsiDocumentManager.getInstance(getProject()).getDocument(this); }
  VirtualFile getVirtualFile();
  PsiFile getOriginalFile();
  FileViewProvider getViewProvider();
}
