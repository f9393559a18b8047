/*
 * Forwards every AnalyzerContext property to a wrapped context until close() drops it. After that,
 * each property read fails with an IllegalStateException saying the context has been destroyed.
 * Values are looked up on each read rather than cached. So lateinit values assigned on the
 * delegate after wrapping are visible, and an unassigned one throws just as it would on the
 * delegate. Objects obtained before close stay usable by whoever holds them; only further lookups
 * through the wrapper fail.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.diagnostic.LoadingState
import com.intellij.ide.plugins.PluginManagerCore.PluginsMutableState
import com.intellij.openapi.application.ApplicationListener
import com.intellij.openapi.application.ThreadingSupport
import com.intellij.openapi.command.CommandProcessorEx
import com.intellij.openapi.fileTypes.ex.FileTypeManagerEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.impl.ProjectRootManagerImpl
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.impl.PsiDocumentManagerEx
import com.intellij.psi.impl.PsiManagerImpl
import com.intellij.psi.impl.smartPointers.SmartPointerManagerEx
import com.intellij.serviceContainer.ComponentManagerImpl
import com.intellij.util.CachedValuesFactory
import com.intellij.util.EventDispatcher
import com.intellij.util.gist.storage.GistStorage
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.api.FileIndex
import com.jetbrains.analyzer.api.FileTree
import com.jetbrains.analyzer.index.IndexConfiguration
import java.util.concurrent.atomic.AtomicReference

/**
 * Because this implements AutoCloseable, Kotlin's use { } block calls close() when the block
 * exits, even on an exception.
 */
class AnalyzerContextWrapper(delegate: AnalyzerContext): AnalyzerContext, AutoCloseable {
    /**
     * Nullable so that close() can release the reference; the constructor parameter of the same
     * name only seeds it.
     */
    private var delegate: AnalyzerContext? = delegate

    /**
     * Single gate for all getters: checkNotNull throws IllegalStateException with this message
     * when delegate is null, and otherwise returns the delegate. The message is built only on
     * failure.
     */
    private fun requireDelegate(): AnalyzerContext =
        checkNotNull(delegate) { "AnalyzerContext has been destroyed" }

    override val lifetime: AnalyzerContextLifetime
        get() = requireDelegate().lifetime
    override val analyzer: Analyzer
        get() = requireDelegate().analyzer
    override val threadingSupport: ThreadingSupport
        get() = requireDelegate().threadingSupport
    override val laterInvocator: AnalyzerLaterInvocator
        get() = requireDelegate().laterInvocator
    /**
     * Forwarded like the rest, but the delegate may still have this as an unassigned lateinit, in
     * which case the delegate's exception surfaces here.
     */
    override val applicationComponentManager: ComponentManagerImpl
        get() = requireDelegate().applicationComponentManager
    override val pluginsMutableState: PluginsMutableState
        get() = requireDelegate().pluginsMutableState
    override val registry: Registry
        get() = requireDelegate().registry
    override val loadingState: AtomicReference<LoadingState>
        get() = requireDelegate().loadingState
    override val applicationListenerDispatcher: EventDispatcher<ApplicationListener>
        get() = requireDelegate().applicationListenerDispatcher
    override val project: Project
        get() = requireDelegate().project
    override val fileTree: FileTree
        get() = requireDelegate().fileTree
    override val workspaceModel: WorkspaceModelSnapshot
        get() = requireDelegate().workspaceModel
    override val fileIndex: FileIndex
        get() = requireDelegate().fileIndex
    override val projectComponentManager: ComponentManagerImpl
        get() = requireDelegate().projectComponentManager
    override val psiManager: PsiManagerImpl
        get() = requireDelegate().psiManager
    override val documentCache: AnalyzerDocumentCache
        get() = requireDelegate().documentCache
    override val commandProcessor: CommandProcessorEx
        get() = requireDelegate().commandProcessor
    override val cachedValuesFactory: CachedValuesFactory
        get() = requireDelegate().cachedValuesFactory
    override val smartPointerManagerImpl: SmartPointerManagerEx
        get() = requireDelegate().smartPointerManagerImpl
    override val indexConfiguration: IndexConfiguration
        get() = requireDelegate().indexConfiguration
    override val psiDocumentManagerEx: PsiDocumentManagerEx
        get() = requireDelegate().psiDocumentManagerEx
    override val gistStorage: GistStorage
        get() = requireDelegate().gistStorage
    override val fileTypeManager: FileTypeManagerEx
        get() = requireDelegate().fileTypeManager
    override val projectRootManager: ProjectRootManagerImpl
        get() = requireDelegate().projectRootManager

    /**
     * Calling close twice is harmless because it only sets null again. There is no way to reattach
     * a delegate afterward.
     */
    override fun close() {
        delegate = null
    }
}
