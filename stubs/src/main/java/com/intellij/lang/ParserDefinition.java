// Stand-in for the IntelliJ Platform's com.intellij.lang.ParserDefinition: makes the PSI file of a language.
package com.intellij.lang;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;

public interface ParserDefinition {
  PsiFile createFile(FileViewProvider viewProvider);
}
