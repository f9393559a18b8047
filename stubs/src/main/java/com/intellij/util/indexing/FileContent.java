// Stand-in for the IntelliJ Platform's com.intellij.util.indexing.FileContent: a file given to indexes with its content.
package com.intellij.util.indexing;

import com.intellij.psi.PsiFile;

public interface FileContent extends IndexedFile {
  byte[] getContent();
  CharSequence getContentAsText();
  PsiFile getPsiFile();
}
