// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.PsiDocumentManagerEx: only the members this project calls or overrides.
package com.intellij.psi.impl;

import com.intellij.codeInsight.multiverse.CodeInsightContext;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.ex.DocumentEx;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PsiFileImpl;
import java.util.function.Consumer;

public class PsiDocumentManagerEx extends com.intellij.psi.PsiDocumentManager {
  /**
   * Always false here, although the platform reports true once a document's PSI is in sync with
   * its text.
   */
  public boolean isCommitted(Document document) { return false; }
  public PsiFile getPsiFile(Document document) { return null; }
  public PsiFile getPsiFile(Document document, CodeInsightContext context) { return null; }
  public PsiFile getCachedPsiFile(Document document) { return null; }
  public PsiFile getCachedPsiFile(Document document, CodeInsightContext context) { return null; }
  public Document getDocument(PsiFile psiFile) { return null; }
  public Document getDocumentForNonPhysicalLightFile(PsiFile psiFile) { return null; }
  public Document getCachedDocument(PsiFile psiFile) { return null; }
  public void commitAllDocuments() { }
  public boolean commitAllDocumentsUnderProgress() { return false; }
  public void performForCommittedDocument(Document document, Runnable action) { }
  public void commitDocument(Document document) { }
  public CharSequence getLastCommittedText(Document document) { return null; }
  public long getLastCommittedStamp(Document document) { return 0; }
  public Document getLastCommittedDocument(PsiFile psiFile) { return null; }
  /**
   * Null here; the platform returns an array, empty when nothing awaits commit.
   */
  public Document[] getUncommittedDocuments() { return null; }
  public boolean hasUncommitedDocuments() { return false; }
  /**
   * Never runs the runnable, whereas the platform commits all documents and then runs it in a read
   * action.
   */
  public void commitAndRunReadAction(Runnable runnable) { }
  public <T> T commitAndRunReadAction(Computable<T> computation) { return null; }
  public void reparseFiles(java.util.Collection<VirtualFile> files, boolean includeOpenFiles) { }
  public boolean isDocumentBlockedByPsi(Document document) { return false; }
  public void doPostponedOperationsAndUnblockDocument(Document document) { }
  /**
   * Drops the action and returns false; the platform runs it at once or after pending commits
   * finish.
   */
  public boolean performWhenAllCommitted(Runnable action) { return false; }
  public void performLaterWhenAllCommitted(Runnable runnable) { }
  public void performLaterWhenAllCommitted(ModalityState modalityState, Runnable runnable) { }
  public Project getProject() { return null; }
  public void associatePsi(Document document, PsiFile file) { }
  public PsiFile getRawCachedFile(VirtualFile virtualFile, CodeInsightContext context) { return null; }
  public java.util.List<FileViewProvider> getCachedViewProviders(Document document) { return null; }
  public boolean cancelAndRunWhenAllCommitted(Object key, Runnable action) { return false; }
  public void addRunOnCommit(Document document, Consumer<? super Document> action) { }
  public boolean isEventSystemEnabled(Document document) { return false; }
  public boolean finishCommit(Document document, java.util.List<BooleanRunnable> finishProcessors, java.util.List<BooleanRunnable> reparseInjectedProcessors, boolean synchronously, Object reason) { return false; }
  public void forceReload(VirtualFile virtualFile, java.util.List<FileViewProvider> viewProviders) { }
  public boolean isCommitInProgress() { return false; }
  public DocumentEx getLastCommittedDocument(Document document) { return null; }
  public java.util.List<DocumentEvent> getEventsSinceCommit(Document document) { return null; }
  public java.util.Map<Document, Throwable> getUncommitedDocumentsWithTraces() { return null; }
  public boolean isInUncommittedSet(Document document) { return false; }
  public void handleCommitWithoutPsi(Document document) { }
  public void clearUncommittedDocuments() { }
  public void disableBackgroundCommit(Disposable parentDisposable) { }
  public PsiToDocumentSynchronizer getSynchronizer() { return null; }
  public void reparseFileFromText(PsiFileImpl file) { }
  public java.util.List<BooleanRunnable> reparseChangedInjectedFragments(Document hostDocument, PsiFile hostPsiFile, TextRange range, ProgressIndicator indicator, ASTNode oldRoot, ASTNode newRoot) { return null; }
  public boolean isDefaultProject() { return false; }
  public String someDocumentDebugInfo(Document document) { return null; }
  public void assertFileIsFromCorrectProject(VirtualFile virtualFile) { }
}
