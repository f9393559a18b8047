/*
 * Defines the per-analysis context that carries the platform pieces an analyzer run uses:
 * component managers, PSI, indexing, file-type, root and command services. It also makes one
 * context current for a thread. The current context lives in a private thread-local. bind installs
 * it for the span of a block, asContextElement wraps the same thread-local as a coroutine context
 * element, and current or currentOrNull read it. AnalyzerCommandProcessor resolves its delegate
 * this way. The extension functions at the end map a file or directory to FileMappings using this
 * context's index configuration, project and workspace model.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.diagnostic.LoadingState
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.ide.plugins.PluginManagerCore.PluginsMutableState
import com.intellij.openapi.application.ApplicationListener
import com.intellij.openapi.application.ThreadingSupport
import com.intellij.openapi.command.CommandProcessorEx
import com.intellij.openapi.fileTypes.ex.FileTypeManagerEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.impl.ProjectRootManagerImpl
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.impl.PsiDocumentManagerEx
import com.intellij.psi.impl.PsiManagerImpl
import com.intellij.psi.impl.smartPointers.SmartPointerManagerEx
import com.intellij.serviceContainer.ComponentManagerImpl
import com.intellij.util.CachedValuesFactory
import com.intellij.util.EventDispatcher
import com.intellij.util.gist.storage.GistStorage
import com.intellij.util.indexing.FileContentImpl
import com.intellij.util.indexing.IndexedFileImpl
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.api.FileIndex
import com.jetbrains.analyzer.api.FileTree
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.index.AnalyzerDirectoryFileContent
import com.jetbrains.analyzer.index.FileMappings
import com.jetbrains.analyzer.index.IndexConfiguration
import com.jetbrains.analyzer.index.mapFile
import com.jetbrains.analyzer.util.asExternalContextElement
import com.jetbrains.analyzer.util.getExternalContextElement

import java.util.concurrent.atomic.AtomicReference

import kotlin.coroutines.CoroutineContext

interface AnalyzerContext {
    companion object {
        /**
         * Holds at most one context per thread. Within this code it is reset only by the restore
         * step in bind.
         */
        private val ThreadBound = ThreadLocal<AnalyzerContext>()

        internal val threadBound: ThreadLocal<AnalyzerContext>
            get() = ThreadBound

        /**
         * Reads the context from a coroutine context element keyed by the same thread-local, which
         * is what asContextElement installs. The result is nullable.
         */
        fun fromContext(coroutineContext: CoroutineContext): AnalyzerContext? =
            coroutineContext.getExternalContextElement(ThreadBound)

        /**
         * Throws IllegalArgumentException outside a binding. Use currentOrNull where absence is
         * expected.
         */
        @JvmStatic
        val current: AnalyzerContext
            get() = requireNotNull(ThreadBound.get()) { "Analyzer context is not bound" }

        @JvmStatic
        val currentOrNull: AnalyzerContext?
            get() = ThreadBound.get()
    }

    val analyzer: Analyzer

    val threadingSupport: ThreadingSupport
    val laterInvocator: AnalyzerLaterInvocator
    val applicationComponentManager: ComponentManagerImpl
    val pluginsMutableState: PluginManagerCore.PluginsMutableState
    val registry: Registry
    val loadingState: AtomicReference<LoadingState>
    val applicationListenerDispatcher: EventDispatcher<ApplicationListener>
    val project: Project
    val fileTree: FileTree
    val workspaceModel: WorkspaceModelSnapshot
    val fileIndex: FileIndex
    val projectComponentManager: ComponentManagerImpl
    val psiManager: PsiManagerImpl //TODO: maybe not
    val documentCache: AnalyzerDocumentCache
    val commandProcessor: CommandProcessorEx
    val cachedValuesFactory: CachedValuesFactory
    val smartPointerManagerImpl: SmartPointerManagerEx
    val indexConfiguration: IndexConfiguration
    val psiDocumentManagerEx: PsiDocumentManagerEx
    val gistStorage: GistStorage
    val fileTypeManager: FileTypeManagerEx
    val projectRootManager: ProjectRootManagerImpl
    val lifetime: AnalyzerContextLifetime

    fun asContextElement(): CoroutineContext = threadBound.asExternalContextElement(this, "AnalyzerContext")

    /**
     * The previous binding is saved and restored in finally, so nested binds unwind and the outer
     * context returns even if body throws. For example, calling B.bind inside A.bind leaves A
     * bound afterwards, and a bind with nothing previously bound leaves null behind.
     */
    fun <T> bind(body: () -> T): T {
        val old = threadBound.get()
        threadBound.set(this)
        try {
            return body()
        } finally {
            threadBound.set(old)
        }
    }
}

/**
 * Builds file content from the virtual file in this context's project, then maps it as a
 * non-directory with the context's index configuration.
 */
fun AnalyzerContext.mapFile(virtualFile: VirtualFile): FileMappings =
    mapFile(
        indexConfiguration,
        FileContentImpl.createByFile(virtualFile, project),
        isDirectory = false
    )

/**
 * Finds the directory's source root in the workspace model, then delegates to the two-argument
 * overload.
 */
fun AnalyzerContext.mapDirectory(virtualFile: VirtualFile): FileMappings =
    mapDirectory(virtualFile, workspaceModel.findSourceRoot(virtualFile))

/**
 * The directory is wrapped in AnalyzerDirectoryFileContent with the possibly null source root URL.
 * IndexedFileImpl is built with a null second argument, and the result is mapped with isDirectory
 * set to true.
 */
fun AnalyzerContext.mapDirectory(
    virtualFile: VirtualFile,
    sourceRootUrl: FileUrl?
): FileMappings = mapFile(
    indexConfiguration,
    AnalyzerDirectoryFileContent(sourceRootUrl, IndexedFileImpl(virtualFile, null)),
    isDirectory = true
)
