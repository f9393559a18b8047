// Stand-in for the IntelliJ Platform's com.intellij.psi.SingleRootFileViewProvider: a view provider with one PSI file.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

public class SingleRootFileViewProvider extends AbstractFileViewProvider {
  public SingleRootFileViewProvider(PsiManager manager, VirtualFile file, boolean eventSystemEnabled, FileType fileType) {
    super(manager, file, eventSystemEnabled);
  }

  @Override public Language getBaseLanguage() { return null; }

  /**
   * Always null here; the platform gives the file's PSI for that language.
   */
  @Override public PsiFile getPsi(Language target) { return null; }
}
