// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.file.impl.FileManagerEx: only the members this project calls or overrides.
package com.intellij.psi.impl.file.impl;

import com.intellij.codeInsight.multiverse.CodeInsightContext;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

public interface FileManagerEx {
  default void assertNoInjectedFragmentsStoredInMaps() { }
  default CodeInsightContext trySetContext(FileViewProvider viewProvider, CodeInsightContext context) { return null; }
  default void removeFilesAndDirsRecursively(VirtualFile vFile) { }
  default PsiFile getCachedPsiFileInner(VirtualFile file, CodeInsightContext context) { return null; }
  default java.util.List<PsiFile> getCachedPsiFilesInner(VirtualFile file) { return null; }
  default void updatePsiAfterVfsMoveOrDelete() { }
  default void reloadPsiAfterTextChange(FileViewProvider viewProvider, VirtualFile vFile) { }
  default boolean evaluateValidity(PsiFile file) { return false; }
  default void forceReload(VirtualFile vFile) { }
  default void firePropertyChangedForUnloadedPsi() { }
  default void dispose() { }
  default void processQueue() { }
  default PsiFile getFastCachedPsiFile(VirtualFile vFile, CodeInsightContext context) { return null; }
  default void processFileTypesChanged(boolean clearViewProviders) { }
  default void possiblyInvalidatePhysicalPsi() { }
  default void dispatchPendingEvents() { }
  default void checkConsistency() { }
  default PsiDirectory getCachedDirectory(VirtualFile vFile) { return null; }
  /**
   * Null for every file here, whereas the platform's file manager finds or creates the PSI file
   * for it.
   */
  default PsiFile findFile(VirtualFile vFile) { return null; }
  default PsiFile findFile(VirtualFile vFile, CodeInsightContext context) { return null; }
  default PsiDirectory findDirectory(VirtualFile vFile) { return null; }
  default void reloadFromDisk(PsiFile psiFile) { }
  default PsiFile getCachedPsiFile(VirtualFile vFile) { return null; }
  default java.util.List<PsiFile> getCachedPsiFiles(VirtualFile vFile) { return null; }
  default PsiFile getCachedPsiFile(VirtualFile vFile, CodeInsightContext context) { return null; }
  default void cleanupForNextTest() { }
  default FileViewProvider findViewProvider(VirtualFile vFile) { return null; }
  default FileViewProvider findViewProvider(VirtualFile vFile, CodeInsightContext context) { return null; }
  default FileViewProvider findCachedViewProvider(VirtualFile vFile) { return null; }
  default java.util.List<FileViewProvider> findCachedViewProviders(VirtualFile vFile) { return null; }
  default FileViewProvider findCachedViewProvider(VirtualFile vFile, CodeInsightContext context) { return null; }
  default void setViewProvider(VirtualFile vFile, FileViewProvider viewProvider) { }
  default java.util.List<PsiFile> getAllCachedFiles() { return null; }
  /**
   * Null here; the platform creates a view provider for the file.
   */
  default FileViewProvider createFileViewProvider(VirtualFile vFile, boolean eventSystemEnabled) { return null; }
  default FileViewProvider createFileViewProvider(VirtualFile vFile, CodeInsightContext context, boolean eventSystemEnabled) { return null; }
}
