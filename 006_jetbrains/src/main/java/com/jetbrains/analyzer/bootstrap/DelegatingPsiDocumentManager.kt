/*
 * Forwards every PsiDocumentManagerEx operation to a manager obtained from a supplier lambda, so
 * one stable object can be handed out while the manager doing the work is looked up at call time.
 * Each member calls delegate() anew and passes its arguments and result through unchanged. Apart
 * from the lambda, no state is held. Disposal goes through ReferenceDelegatingDisposableInternal,
 * whose disposableDelegate is the current delegate cast to Disposable.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.codeInsight.multiverse.CodeInsightContext
import com.intellij.lang.ASTNode
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.objectTree.ReferenceDelegatingDisposableInternal
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.BooleanRunnable
import com.intellij.psi.impl.PsiDocumentManagerEx
import com.intellij.psi.impl.PsiToDocumentSynchronizer
import com.intellij.psi.impl.source.PsiFileImpl
import java.util.function.Consumer
import org.jetbrains.annotations.TestOnly

/**
 * The lambda is invoked on every call rather than once at construction, and nothing is cached. If
 * it starts returning a different manager, later calls reach that one. Two calls made in sequence,
 * such as commitDocument followed by isCommitted, can therefore land on different managers if the
 * lambda's result changes between them.
 */
class DelegatingPsiDocumentManager(val delegate: () -> PsiDocumentManagerEx) : PsiDocumentManagerEx(), ReferenceDelegatingDisposableInternal {
  override fun isCommitted(document: Document): Boolean = delegate().isCommitted(document)

  override fun getPsiFile(document: Document): PsiFile? = delegate().getPsiFile(document)

  /**
   * The context overload passes the CodeInsightContext through as given. The single-argument form
   * above leaves any choice of context to the delegate.
   */
  override fun getPsiFile(document: Document, context: CodeInsightContext): PsiFile? = delegate().getPsiFile(document, context)

  override fun getCachedPsiFile(document: Document): PsiFile? = delegate().getCachedPsiFile(document)

  override fun getCachedPsiFile(document: Document, context: CodeInsightContext): PsiFile? = delegate().getCachedPsiFile(document, context)

  override fun getDocument(psiFile: PsiFile): Document? = delegate().getDocument(psiFile)

  override fun getDocumentForNonPhysicalLightFile(psiFile: PsiFile): Document? = delegate().getDocumentForNonPhysicalLightFile(psiFile)

  override fun getCachedDocument(psiFile: PsiFile): Document? = delegate().getCachedDocument(psiFile)

  override fun commitAllDocuments(): Unit = delegate().commitAllDocuments()

  override fun commitAllDocumentsUnderProgress(): Boolean = delegate().commitAllDocumentsUnderProgress()

  /**
   * Whether the action runs immediately or after a pending commit is decided by the delegate. This
   * wrapper only hands the Runnable over.
   */
  override fun performForCommittedDocument(document: Document, action: Runnable): Unit = delegate().performForCommittedDocument(document, action)

  override fun commitDocument(document: Document): Unit = delegate().commitDocument(document)

  override fun getLastCommittedText(document: Document): CharSequence = delegate().getLastCommittedText(document)

  override fun getLastCommittedStamp(document: Document): Long = delegate().getLastCommittedStamp(document)

  override fun getLastCommittedDocument(psiFile: PsiFile): Document? = delegate().getLastCommittedDocument(psiFile)

  /**
   * Kotlin property syntax here calls the delegate's Java getter getUncommittedDocuments. The same
   * mapping applies to project, isCommitInProgress, uncommitedDocumentsWithTraces, synchronizer
   * and isDefaultProject below.
   */
  override fun getUncommittedDocuments(): Array<Document> = delegate().uncommittedDocuments

  override fun hasUncommitedDocuments(): Boolean = delegate().hasUncommitedDocuments()

  override fun commitAndRunReadAction(runnable: Runnable): Unit = delegate().commitAndRunReadAction(runnable)

  /**
   * The Computable's value comes back exactly as the delegate returns it. It is typed nullable
   * because the delegate's result may be null.
   */
  override fun <T : Any?> commitAndRunReadAction(computation: Computable<T>): T? = delegate().commitAndRunReadAction(computation)

  override fun reparseFiles(files: Collection<VirtualFile>, includeOpenFiles: Boolean): Unit = delegate().reparseFiles(files, includeOpenFiles)

  override fun isDocumentBlockedByPsi(document: Document): Boolean = delegate().isDocumentBlockedByPsi(document)

  override fun doPostponedOperationsAndUnblockDocument(document: Document): Unit = delegate().doPostponedOperationsAndUnblockDocument(document)

  override fun performWhenAllCommitted(action: Runnable): Boolean = delegate().performWhenAllCommitted(action)

  override fun performLaterWhenAllCommitted(runnable: Runnable): Unit = delegate().performLaterWhenAllCommitted(runnable)

  override fun performLaterWhenAllCommitted(modalityState: ModalityState, runnable: Runnable): Unit = delegate().performLaterWhenAllCommitted(modalityState, runnable)

  override fun getProject(): Project = delegate().project

  override fun associatePsi(document: Document, file: PsiFile): Unit = delegate().associatePsi(document, file)

  override fun getRawCachedFile(virtualFile: VirtualFile, context: CodeInsightContext): PsiFile? = delegate().getRawCachedFile(virtualFile, context)

  override fun getCachedViewProviders(document: Document): List<FileViewProvider> = delegate().getCachedViewProviders(document)

  /**
   * The key object is forwarded unchanged, so identifying which earlier request it matches is done
   * by the delegate.
   */
  override fun cancelAndRunWhenAllCommitted(key: Any, action: Runnable): Boolean = delegate().cancelAndRunWhenAllCommitted(key, action)

  override fun addRunOnCommit(document: Document, action: Consumer<in Document>): Unit = delegate().addRunOnCommit(document, action)

  override fun isEventSystemEnabled(document: Document): Boolean = delegate().isEventSystemEnabled(document)

  /**
   * Both processor lists and the synchronously flag reach the delegate as given. The Boolean it
   * returns is passed back without change.
   */
  override fun finishCommit(document: Document, finishProcessors: List<BooleanRunnable>, reparseInjectedProcessors: List<BooleanRunnable>, synchronously: Boolean, reason: Any): Boolean {
    return delegate().finishCommit(document, finishProcessors, reparseInjectedProcessors, synchronously, reason)
  }

  override fun forceReload(virtualFile: VirtualFile?, viewProviders: List<FileViewProvider>): Unit = delegate().forceReload(virtualFile, viewProviders)

  override fun isCommitInProgress(): Boolean = delegate().isCommitInProgress

  /**
   * This overload is picked by its Document parameter and returns a non-null DocumentEx. The
   * PsiFile overload above returns a nullable Document.
   */
  override fun getLastCommittedDocument(document: Document): DocumentEx = delegate().getLastCommittedDocument(document)

  override fun getEventsSinceCommit(document: Document): List<DocumentEvent> = delegate().getEventsSinceCommit(document)

  override fun getUncommitedDocumentsWithTraces(): Map<Document, Throwable> = delegate().uncommitedDocumentsWithTraces

  override fun isInUncommittedSet(document: Document): Boolean = delegate().isInUncommittedSet(document)

  override fun handleCommitWithoutPsi(document: Document): Unit = delegate().handleCommitWithoutPsi(document)

  @TestOnly
  override fun clearUncommittedDocuments(): Unit = delegate().clearUncommittedDocuments()

  @TestOnly
  override fun disableBackgroundCommit(parentDisposable: Disposable): Unit = delegate().disableBackgroundCommit(parentDisposable)

  override fun getSynchronizer(): PsiToDocumentSynchronizer = delegate().synchronizer

  override fun reparseFileFromText(file: PsiFileImpl): Unit = delegate().reparseFileFromText(file)

  /**
   * Both the old and new AST roots and the progress indicator go to the delegate untouched. The
   * returned list of BooleanRunnable comes from the delegate, unchanged.
   */
  override fun reparseChangedInjectedFragments(hostDocument: Document, hostPsiFile: PsiFile, range: TextRange, indicator: ProgressIndicator, oldRoot: ASTNode, newRoot: ASTNode): List<BooleanRunnable> {
    return delegate().reparseChangedInjectedFragments(hostDocument, hostPsiFile, range, indicator, oldRoot, newRoot)
  }

  @TestOnly
  override fun isDefaultProject(): Boolean = delegate().isDefaultProject

  override fun someDocumentDebugInfo(document: Document): String? = delegate().someDocumentDebugInfo(document)

  /**
   * Any check, and whatever it throws, is carried out by the delegate against its own project.
   */
  override fun assertFileIsFromCorrectProject(virtualFile: VirtualFile): Unit = delegate().assertFileIsFromCorrectProject(virtualFile)

  /**
   * The getter runs on each access, so it reflects whatever delegate() returns at that moment. If
   * that manager does not implement Disposable, the cast throws ClassCastException at the point of
   * access rather than at construction.
   */
  override val disposableDelegate: Disposable
    get() = delegate() as Disposable
}
