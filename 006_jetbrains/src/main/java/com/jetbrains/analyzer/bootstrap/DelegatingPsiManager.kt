/*
 * Presents a PsiManagerEx that forwards every call, including property getters, to whatever
 * manager the supplied function returns at the moment of that call. The wrapper keeps no state of
 * its own. Listeners, preprocessors, caches, batch mode and disposal all live in the target
 * manager. Paired calls therefore reach the same manager only if the function returns the same
 * instance both times. This applies to before/after tree events, beforeChange/afterChange,
 * start/finish batch mode, and add/remove of listeners.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.codeInsight.multiverse.CodeInsightContext
import com.intellij.openapi.Disposable
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileFilter
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiTreeChangeListener
import com.intellij.psi.impl.PsiManagerEx
import com.intellij.psi.impl.PsiTreeChangeEventImpl
import com.intellij.psi.impl.PsiTreeChangePreprocessor
import com.intellij.psi.impl.file.impl.FileManager
import com.intellij.psi.impl.file.impl.FileManagerEx
import com.intellij.psi.util.PsiModificationTracker

/**
 * The function is invoked afresh inside each override and its result is never cached, so swapping
 * what it returns redirects all later calls immediately.
 */
class DelegatingPsiManager(val delegate: () -> PsiManagerEx) : PsiManagerEx() {
    /**
     * Test cleanup, like every other call here, acts only on the current target manager.
     */
    override fun cleanupForNextTest() {
        delegate().cleanupForNextTest()
    }

    override fun dropResolveCacheRegularly(indicator: ProgressIndicator) {
        delegate().dropResolveCacheRegularly(indicator)
    }

    override fun isBatchFilesProcessingMode(): Boolean = delegate().isBatchFilesProcessingMode

    override fun setAssertOnFileLoadingFilter(filter: VirtualFileFilter, parentDisposable: Disposable) {
        delegate().setAssertOnFileLoadingFilter(filter, parentDisposable)
    }

    override fun isAssertOnFileLoading(file: VirtualFile): Boolean = delegate().isAssertOnFileLoading(file)

    /**
     * Each getter reads the target's object at call time, so callers holding an earlier result
     * keep the old target's FileManager if the target changes.
     */
    override fun getFileManager(): FileManager = delegate().fileManager

    override fun getFileManagerEx(): FileManagerEx = delegate().fileManagerEx

    /**
     * The before* event callbacks hand the same event object to the target unchanged. Matching
     * child* callbacks further down are expected to reach that same manager.
     */
    override fun beforeChildAddition(event: PsiTreeChangeEventImpl) {
        delegate().beforeChildAddition(event)
    }

    override fun beforeChildRemoval(event: PsiTreeChangeEventImpl) {
        delegate().beforeChildRemoval(event)
    }

    override fun beforeChildReplacement(event: PsiTreeChangeEventImpl) {
        delegate().beforeChildReplacement(event)
    }

    override fun beforeChildrenChange(event: PsiTreeChangeEventImpl) {
        delegate().beforeChildrenChange(event)
    }

    override fun beforeChildMovement(event: PsiTreeChangeEventImpl) {
        delegate().beforeChildMovement(event)
    }

    override fun beforePropertyChange(event: PsiTreeChangeEventImpl) {
        delegate().beforePropertyChange(event)
    }

    override fun childAdded(event: PsiTreeChangeEventImpl) {
        delegate().childAdded(event)
    }

    override fun childRemoved(event: PsiTreeChangeEventImpl) {
        delegate().childRemoved(event)
    }

    override fun childReplaced(event: PsiTreeChangeEventImpl) {
        delegate().childReplaced(event)
    }

    override fun childMoved(event: PsiTreeChangeEventImpl) {
        delegate().childMoved(event)
    }

    override fun childrenChanged(event: PsiTreeChangeEventImpl) {
        delegate().childrenChanged(event)
    }

    override fun propertyChanged(event: PsiTreeChangeEventImpl) {
        delegate().propertyChanged(event)
    }

    /**
     * The preprocessor is registered on the current target under parentDisposable, so its lifetime
     * follows that disposable, not this wrapper.
     */
    override fun addTreeChangePreprocessor(preprocessor: PsiTreeChangePreprocessor, parentDisposable: Disposable) {
        delegate().addTreeChangePreprocessor(preprocessor, parentDisposable)
    }

    /**
     * Without a parent disposable, unregistering needs removeTreeChangePreprocessor, which reaches
     * whichever manager the function returns at that later time.
     */
    @Deprecated("")
    override fun addTreeChangePreprocessor(preprocessor: PsiTreeChangePreprocessor) {
        delegate().addTreeChangePreprocessor(preprocessor)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    @Deprecated("")
    override fun removeTreeChangePreprocessor(preprocessor: PsiTreeChangePreprocessor) {
        delegate().removeTreeChangePreprocessor(preprocessor)
    }

    override fun addTreeChangePreprocessorBackgroundable(preprocessor: PsiTreeChangePreprocessor, parentDisposable: Disposable) {
        delegate().addTreeChangePreprocessorBackgroundable(preprocessor, parentDisposable)
    }

    /**
     * The physical flag passes through untouched. beforeChange and afterChange should resolve to
     * one target for the pair to balance.
     */
    override fun beforeChange(isPhysical: Boolean) {
        delegate().beforeChange(isPhysical)
    }

    override fun afterChange(isPhysical: Boolean) {
        delegate().afterChange(isPhysical)
    }

    override fun getProject(): Project = delegate().project

    /**
     * Lookups return exactly what the target returns, including null when it has no PSI for the
     * file.
     */
    override fun findFile(file: VirtualFile): PsiFile? = delegate().findFile(file)

    /**
     * The context overloads pass the CodeInsightContext through, so any context-specific choice of
     * file is made by the target.
     */
    override fun findFile(file: VirtualFile, context: CodeInsightContext): PsiFile? = delegate().findFile(file, context)

    override fun findViewProvider(file: VirtualFile): FileViewProvider? = delegate().findViewProvider(file)

    override fun findViewProvider(file: VirtualFile, context: CodeInsightContext): FileViewProvider? = delegate().findViewProvider(file, context)

    override fun findDirectory(file: VirtualFile): PsiDirectory? = delegate().findDirectory(file)

    override fun areElementsEquivalent(element1: PsiElement?, element2: PsiElement?): Boolean =
        delegate().areElementsEquivalent(element1, element2)

    override fun reloadFromDisk(psiFile: PsiFile) {
        delegate().reloadFromDisk(psiFile)
    }

    /**
     * Listeners added without a disposable stay on the target until removePsiTreeChangeListener is
     * called against that same target.
     */
    override fun addPsiTreeChangeListener(listener: PsiTreeChangeListener) {
        delegate().addPsiTreeChangeListener(listener)
    }

    override fun addPsiTreeChangeListener(listener: PsiTreeChangeListener, parentDisposable: Disposable) {
        delegate().addPsiTreeChangeListener(listener, parentDisposable)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun removePsiTreeChangeListener(listener: PsiTreeChangeListener) {
        delegate().removePsiTreeChangeListener(listener)
    }

    override fun getModificationTracker(): PsiModificationTracker = delegate().modificationTracker

    /**
     * Batch mode is tracked by the target, so isBatchFilesProcessingMode reflects only what that
     * manager has recorded.
     */
    override fun startBatchFilesProcessingMode() {
        delegate().startBatchFilesProcessingMode()
    }

    override fun finishBatchFilesProcessingMode() {
        delegate().finishBatchFilesProcessingMode()
    }

    /**
     * The nullable result and any exception from the Computable come straight from the target's
     * implementation.
     */
    override fun <T : Any?> runInBatchFilesMode(runnable: Computable<T>): T? =
        delegate().runInBatchFilesMode(runnable)

    /**
     * Reports the target's disposal state. The wrapper itself has no disposed flag.
     */
    override fun isDisposed(): Boolean = delegate().isDisposed

    override fun dropResolveCaches() {
        delegate().dropResolveCaches()
    }

    /**
     * Cache drops clear only the current target's caches.
     */
    override fun dropPsiCaches() {
        delegate().dropPsiCaches()
    }

    override fun isInProject(element: PsiElement): Boolean = delegate().isInProject(element)

    override fun findCachedViewProvider(vFile: VirtualFile): FileViewProvider? = delegate().findCachedViewProvider(vFile)

    override fun addPsiTreeChangeListenerBackgroundable(listener: PsiTreeChangeListener, parentDisposable: Disposable) {
        delegate().addPsiTreeChangeListenerBackgroundable(listener, parentDisposable)
    }
}
