// Stand-in for the IntelliJ Platform's com.intellij.psi.AbstractFileViewProvider: only the members this project calls or overrides.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.List;

/**
 * Cached PSI always reads null or empty; IntelliJ returns PSI already built.
 */
public abstract class AbstractFileViewProvider implements FileViewProvider {
  public static final Key<Boolean> FREE_THREADED = Key.create("FREE_THREADED");
  private final VirtualFile file;

  protected AbstractFileViewProvider(PsiManager manager, VirtualFile file, boolean eventSystemEnabled) { this.file = file; }

  @Override public VirtualFile getVirtualFile() { return file; }

  public PsiFile getCachedPsi(Language target) { return null; }

  public List<PsiFile> getCachedPsiFiles() { return List.of(); }
}
