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
import com.jetbrains.analyzer.index.IndexConfiguration
import com.jetbrains.analyzer.index.mapFile
import java.util.concurrent.atomic.AtomicReference

/**
 * Read-only view of the shared state of one analysis run. Implementations may set some members
 * late, so a getter can fail if it is called too early or after the context is closed.
 */
interface AnalyzerContext {

    val lifetime: AnalyzerContextLifetime

    val analyzer: Analyzer
    val threadingSupport: ThreadingSupport
    val laterInvocator: AnalyzerLaterInvocator
    val applicationComponentManager: ComponentManagerImpl
    val pluginsMutableState: PluginsMutableState
    val registry: Registry
    val loadingState: AtomicReference<LoadingState>
    val applicationListenerDispatcher: EventDispatcher<ApplicationListener>
    val project: Project
    val fileTree: FileTree
    val workspaceModel: WorkspaceModelSnapshot

    val fileIndex: FileIndex
    val projectComponentManager: ComponentManagerImpl
    val psiManager: PsiManagerImpl
    val documentCache: AnalyzerDocumentCache
    val commandProcessor: CommandProcessorEx
    val cachedValuesFactory: CachedValuesFactory
    val smartPointerManagerImpl: SmartPointerManagerEx
    val indexConfiguration: IndexConfiguration
    val psiDocumentManagerEx: PsiDocumentManagerEx
    val gistStorage: GistStorage
    val fileTypeManager: FileTypeManagerEx
    val projectRootManager: ProjectRootManagerImpl
}

/**
 * Runs every configured index over one file's content. File-content index data is left out here;
 * only the directory variant asks for it.
 */
fun AnalyzerContext.mapFile(virtualFile: VirtualFile): Map<IndexName<*, *>, Map<*, *>> =
    mapFile(
        indexConfiguration,
        FileContentImpl.createByFile(virtualFile, project),
        includeFileContentIndexData = false
    )

/**
 * Looks up the source root that contains the directory in the workspace snapshot and passes it on.
 * A null root means the directory lies outside every source root, and it is still indexed.
 */
fun AnalyzerContext.mapDirectory(virtualFile: VirtualFile): Map<IndexName<*, *>, Map<*, *>> =
    mapDirectory(virtualFile, workspaceModel.findSourceRoot(virtualFile))

/**
 * Indexes a directory rather than a file. It has no file content, so the content passed in carries
 * only the directory and its source root. The flag is true here, unlike in the file variant above.
 */
fun AnalyzerContext.mapDirectory(
    virtualFile: VirtualFile,
    sourceRootUrl: FileUrl?
): Map<IndexName<*, *>, Map<*, *>> = mapFile(
    indexConfiguration,
    AnalyzerDirectoryFileContent(sourceRootUrl, IndexedFileImpl(virtualFile, null), null),
    includeFileContentIndexData = true
)
