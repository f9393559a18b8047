// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.PsiManagerEx: only the members this project calls or overrides.
package com.intellij.psi.impl;

import com.intellij.codeInsight.multiverse.CodeInsightContext;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileFilter;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.psi.impl.file.impl.FileManager;
import com.intellij.psi.impl.file.impl.FileManagerEx;
import com.intellij.psi.util.PsiModificationTracker;

public class PsiManagerEx extends com.intellij.psi.PsiManager {
  public void cleanupForNextTest() { }
  public void dropResolveCacheRegularly(ProgressIndicator indicator) { }
  public boolean isBatchFilesProcessingMode() { return false; }
  public void setAssertOnFileLoadingFilter(VirtualFileFilter filter, Disposable parentDisposable) { }
  public boolean isAssertOnFileLoading(VirtualFile file) { return false; }
  public FileManager getFileManager() { return null; }
  public FileManagerEx getFileManagerEx() { return null; }
  public void beforeChildAddition(PsiTreeChangeEventImpl event) { }
  public void beforeChildRemoval(PsiTreeChangeEventImpl event) { }
  public void beforeChildReplacement(PsiTreeChangeEventImpl event) { }
  public void beforeChildrenChange(PsiTreeChangeEventImpl event) { }
  public void beforeChildMovement(PsiTreeChangeEventImpl event) { }
  public void beforePropertyChange(PsiTreeChangeEventImpl event) { }
  public void childAdded(PsiTreeChangeEventImpl event) { }
  public void childRemoved(PsiTreeChangeEventImpl event) { }
  public void childReplaced(PsiTreeChangeEventImpl event) { }
  public void childMoved(PsiTreeChangeEventImpl event) { }
  public void childrenChanged(PsiTreeChangeEventImpl event) { }
  public void propertyChanged(PsiTreeChangeEventImpl event) { }
  public void addTreeChangePreprocessor(PsiTreeChangePreprocessor preprocessor, Disposable parentDisposable) { }
  public void addTreeChangePreprocessor(PsiTreeChangePreprocessor preprocessor) { }
  public void removeTreeChangePreprocessor(PsiTreeChangePreprocessor preprocessor) { }
  public void addTreeChangePreprocessorBackgroundable(PsiTreeChangePreprocessor preprocessor, Disposable parentDisposable) { }
  public void beforeChange(boolean isPhysical) { }
  public void afterChange(boolean isPhysical) { }
  public Project getProject() { return null; }
  /**
   * Always null here, while the platform returns the PSI file for a valid project file.
   */
  public PsiFile findFile(VirtualFile file) { return null; }
  public PsiFile findFile(VirtualFile file, CodeInsightContext context) { return null; }
  public FileViewProvider findViewProvider(VirtualFile file) { return null; }
  public FileViewProvider findViewProvider(VirtualFile file, CodeInsightContext context) { return null; }
  public PsiDirectory findDirectory(VirtualFile file) { return null; }
  /**
   * False even when both arguments are the same element; the platform treats identical elements as
   * equivalent.
   */
  public boolean areElementsEquivalent(PsiElement element1, PsiElement element2) { return false; }
  public void reloadFromDisk(PsiFile psiFile) { }
  public void addPsiTreeChangeListener(PsiTreeChangeListener listener) { }
  public void addPsiTreeChangeListener(PsiTreeChangeListener listener, Disposable parentDisposable) { }
  public void removePsiTreeChangeListener(PsiTreeChangeListener listener) { }
  public PsiModificationTracker getModificationTracker() { return null; }
  public void startBatchFilesProcessingMode() { }
  public void finishBatchFilesProcessingMode() { }
  /**
   * Never calls the computable and returns null; the platform runs it in batch mode and returns
   * its result.
   */
  public <T> T runInBatchFilesMode(Computable<T> runnable) { return null; }
  public boolean isDisposed() { return false; }
  public void dropResolveCaches() { }
  public void dropPsiCaches() { }
  public boolean isInProject(PsiElement element) { return false; }
  public FileViewProvider findCachedViewProvider(VirtualFile vFile) { return null; }
  public void addPsiTreeChangeListenerBackgroundable(PsiTreeChangeListener listener, Disposable parentDisposable) { }
}
