// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.source.PsiFileImpl: only the members this project calls or overrides.
package com.intellij.psi.impl.source;

public interface PsiFileImpl extends com.intellij.psi.PsiFile {
  void setOriginalFile(com.intellij.psi.PsiFile originalFile);
}
