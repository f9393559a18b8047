/*
 * Each member looks up AnalyzerContext.current anew on every call and hands the call to that
 * context's smart pointer manager, so this one singleton serves many analyzer contexts. Pointers,
 * trackers, document updates and disposal all go to whichever context is current at the moment of
 * the call. A pointer created under one context and then removed or compared under another
 * therefore reaches a different manager.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.impl.FrozenDocument
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SimpleModificationTracker
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.objectTree.ReferenceDelegatingDisposableInternal
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.SmartPsiFileRange
import com.intellij.psi.impl.PsiDocumentManagerEx
import com.intellij.psi.impl.smartPointers.SmartPointerManagerEx
import com.intellij.psi.impl.smartPointers.SmartPointerTracker

/**
 * Forwards every call to the smart pointer manager of the current analyzer context.
 */
@Suppress("UnstableApiUsage")
internal object AnalyzerSmartPointerManager : SmartPointerManagerEx(), ReferenceDelegatingDisposableInternal {
    /**
     * The forInjected flag is passed through unchanged. The shorter overloads below call the
     * impl's own overloads rather than this one, so their default values come from the impl.
     */
    override fun <E : PsiElement?> createSmartPsiElementPointer(
        element: E,
        containingFile: PsiFile?,
        forInjected: Boolean,
    ): SmartPsiElementPointer<E?> =
        AnalyzerContext.current.smartPointerManagerImpl.createSmartPsiElementPointer(element, containingFile, forInjected)

    override fun createSmartPsiFileRangePointer(
        file: PsiFile,
        range: TextRange,
        forInjected: Boolean,
    ): SmartPsiFileRange = AnalyzerContext.current.smartPointerManagerImpl.createSmartPsiFileRangePointer(file, range, forInjected)

    /**
     * Returns null when the current manager has no tracker for file. getOrCreateTracker below is
     * the non-null variant.
     */
    override fun getTracker(file: VirtualFile): SmartPointerTracker? = AnalyzerContext.current.smartPointerManagerImpl.getTracker(file)

    override fun getOrCreateTracker(file: VirtualFile): SmartPointerTracker = AnalyzerContext.current.smartPointerManagerImpl.getOrCreateTracker(file)

    /**
     * Document changes, reparses and fastenBelts are passed only to the current context's manager
     * and never to any other context's manager.
     */
    override fun updatePointers(document: Document, frozen: FrozenDocument, events: List<DocumentEvent>) {
        AnalyzerContext.current.smartPointerManagerImpl.updatePointers(document, frozen, events)
    }

    override fun updatePointerTargetsAfterReparse(file: VirtualFile) {
        AnalyzerContext.current.smartPointerManagerImpl.updatePointerTargetsAfterReparse(file)
    }

    override fun fastenBelts(file: VirtualFile) {
        AnalyzerContext.current.smartPointerManagerImpl.fastenBelts(file)
    }

    override fun getProject(): Project = AnalyzerContext.current.smartPointerManagerImpl.project

    override fun getPsiDocumentManager(): PsiDocumentManagerEx = AnalyzerContext.current.smartPointerManagerImpl.psiDocumentManager

    override fun getPossiblyInvalidationModCounter(): SimpleModificationTracker = AnalyzerContext.current.smartPointerManagerImpl.possiblyInvalidationModCounter

    override fun createSmartPsiFileRangePointer(
        psiFile: PsiFile,
        range: TextRange,
    ): SmartPsiFileRange = AnalyzerContext.current.smartPointerManagerImpl.createSmartPsiFileRangePointer(psiFile, range)

    override fun <E : PsiElement?> createSmartPsiElementPointer(element: E): SmartPsiElementPointer<E?> =
        AnalyzerContext.current.smartPointerManagerImpl.createSmartPsiElementPointer(element)

    override fun <E : PsiElement?> createSmartPsiElementPointer(
        element: E,
        containingFile: PsiFile?,
    ): SmartPsiElementPointer<E?> =
        AnalyzerContext.current.smartPointerManagerImpl.createSmartPsiElementPointer(element, containingFile)

    /**
     * Both pointers are judged by the current context's manager, even if they were created under
     * another context.
     */
    override fun pointToTheSameElement(
        pointer1: SmartPsiElementPointer<*>,
        pointer2: SmartPsiElementPointer<*>,
    ): Boolean = AnalyzerContext.current.smartPointerManagerImpl.pointToTheSameElement(pointer1, pointer2)

    override fun removePointer(pointer: SmartPsiElementPointer<*>) {
        AnalyzerContext.current.smartPointerManagerImpl.removePointer(pointer)
    }

    /**
     * The cast throws ClassCastException if the current manager is not a Disposable. Like every
     * other member, this is read fresh on each access.
     */
    override val disposableDelegate: Disposable get() = AnalyzerContext.current.smartPointerManagerImpl as Disposable
}
