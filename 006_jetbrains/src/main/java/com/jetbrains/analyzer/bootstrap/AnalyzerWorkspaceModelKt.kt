/*
 * Sets up the workspace-model layer of an analyzer project in two phases. buildWorkspaceModel runs
 * against a live project: it loads modules, creates facet managers, initializes the file index and
 * adds SDK bridges, then packs the result into a WorkspaceModelSnapshot. workspaceModelServices
 * later registers services that start directly from such a snapshot instead of loading anything.
 * The two config functions build snapshots with uninitialized index data, and buildOrderEntryGraph
 * reads the graph that buildWorkspaceModel leaves null. ProjectRootManager lookups are routed
 * through AnalyzerContext.current, so the bridge stored on the context builder only takes effect
 * while that context is current.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.facet.FacetManagerFactory
import com.intellij.facet.impl.FacetManagerFactoryImpl
import com.intellij.ide.plugins.PluginSet
import com.intellij.openapi.Disposable
import org.jetbrains.annotations.ApiStatus.Internal
import com.intellij.openapi.application.Application
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.impl.ModuleScopeProviderFactory
import com.intellij.openapi.module.impl.scopes.ModuleScopeProviderFactoryImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.FileIndexFacade
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.roots.impl.DirectoryIndex
import com.intellij.openapi.roots.impl.DirectoryIndexImpl
import com.intellij.openapi.roots.impl.ProjectFileIndexFacade
import com.intellij.openapi.roots.impl.ProjectFileIndexImpl
import com.intellij.openapi.roots.impl.RootIndex
import com.intellij.openapi.roots.impl.libraries.ProjectLibraryTable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.backend.workspace.WorkspaceModelTopics
import com.intellij.platform.eel.provider.LocalEelMachine
import com.intellij.platform.workspace.jps.entities.LibraryId
import com.intellij.platform.workspace.jps.entities.SdkId
import com.intellij.platform.workspace.storage.ImmutableEntityStorage
import com.intellij.platform.workspace.storage.toBuilder
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import com.intellij.psi.impl.ResolveScopeManager
import com.intellij.psi.impl.file.impl.ResolveScopeManagerImpl
import com.intellij.psi.search.ProjectScopeBuilder
import com.intellij.psi.search.ProjectScopeBuilderImpl
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndex
import com.intellij.workspaceModel.core.fileIndex.impl.EmptyWorkspaceFileIndexData
import com.intellij.workspaceModel.core.fileIndex.impl.WorkspaceFileIndexImpl
import com.intellij.workspaceModel.ide.impl.WorkspaceModelImpl
import com.intellij.workspaceModel.ide.impl.legacyBridge.LegacyBridgeJpsEntitySourceFactoryImpl
import com.intellij.workspaceModel.ide.impl.legacyBridge.facet.FacetEntityChangeListener
import com.intellij.workspaceModel.ide.impl.legacyBridge.library.ProjectLibraryTableBridgeImpl
import com.intellij.workspaceModel.ide.impl.legacyBridge.module.ModuleBridgeLoaderService
import com.intellij.workspaceModel.ide.impl.legacyBridge.module.ModuleDependencyIndexImpl
import com.intellij.workspaceModel.ide.impl.legacyBridge.project.ProjectRootManagerBridge
import com.intellij.workspaceModel.ide.impl.legacyBridge.sdk.initializeSdkBridges
import com.intellij.workspaceModel.ide.impl.legacyBridge.watcher.VirtualFileUrlWatcher
import com.intellij.workspaceModel.ide.legacyBridge.LegacyBridgeJpsEntitySourceFactory
import com.intellij.workspaceModel.ide.legacyBridge.ModuleDependencyIndex
import com.intellij.workspaceModel.ide.legacyBridge.WorkspaceModelLegacyBridge
import com.intellij.workspaceModel.ide.legacyBridge.WorkspaceModelLegacyBridgeImpl
import com.jetbrains.analyzer.api.AnalyzerFileSystems
import com.jetbrains.analyzer.api.AnalyzerProjectConfig
import com.jetbrains.analyzer.api.FileIndex
import com.jetbrains.analyzer.api.FileTree
import com.jetbrains.analyzer.api.ThrowingGistStorage
import com.jetbrains.analyzer.api.VfsFileTree

/**
 * Registered as the ProjectRootManager service in place of the bridge itself, so every lookup
 * resolves to the projectRootManager of whichever AnalyzerContext is current at call time.
 */
private val TheProjectRootManager: DelegatingProjectRootManager = DelegatingProjectRootManager {
  AnalyzerContext.current.projectRootManager
}

/**
 * Registers the project's workspace-model services from a prepared snapshot: the entity store, URL
 * manager, file index data and order entry graph all come from workspaceModelSnapshot and are not
 * recomputed here.
 */
@OptIn(Internal::class)
internal fun AnalyzerContainerBuilder.workspaceModelServices(
  project: Project,
  workspaceModelSnapshot: WorkspaceModelSnapshot,
  contextBuilder: AnalyzerContextImpl,
  parentDisposable: Disposable,
) {
  service(FacetEntityChangeListener::class.java, FacetEntityChangeListener(project))
  // The workspace model starts from the snapshot's entity storage and URL manager, so its state is
  // whatever buildWorkspaceModel or a config function captured.
  service(
    serviceInterface = WorkspaceModel::class.java,
    implementation = WorkspaceModelImpl(
      project = project,
      coroutineScope = coroutineScope,
      entityStorage = workspaceModelSnapshot.entityStore,
      fileUrlManager = workspaceModelSnapshot.virtualFileUrlManager
    )
  )
  service(ModuleComponentManagerCache::class.java, ModuleComponentManagerCache())
  service(ModuleManager::class.java, AnalyzerModuleManager(project, coroutineScope))
  // Every library id, SDK id and SDK counts as a dependency here, so callers that filter by
  // dependency keep all of them.
  service(
    serviceInterface = ModuleDependencyIndex::class.java,
    implementation = object : ModuleDependencyIndexImpl(project) {
      override fun hasDependencyOn(libraryId: LibraryId): Boolean = true
      override fun hasDependencyOn(sdk: SdkId): Boolean = true
      override fun hasDependencyOn(sdk: Sdk): Boolean = true
    }
  )
  (ProjectRootManagerBridge(project, coroutineScope).let { bridge ->
    contextBuilder.projectRootManager = bridge
    // The container sees only the shared delegating manager, not this bridge, so the bridge's
    // lifetime is tied to parentDisposable instead.
    Disposer.register(parentDisposable, bridge)
    // Registers the shared delegating instance. Calls reach the bridge above only through
    // AnalyzerContext.current, so a lookup made while another context is current resolves to that
    // context's bridge.
    service(ProjectRootManager::class.java, TheProjectRootManager)
  })
  service(WorkspaceModelLegacyBridge::class.java, WorkspaceModelLegacyBridgeImpl(project))
  // One WorkspaceFileIndexImpl built from the snapshot's index data is shared by the
  // WorkspaceFileIndex service, DirectoryIndexImpl and ProjectFileIndexFacade, so all three answer
  // from the same data.
  WorkspaceFileIndexImpl(project, workspaceModelSnapshot.workspaceFileIndexData).let {
    service(WorkspaceFileIndex::class.java, it)
    // Registered without container disposal. Its RootIndex takes the snapshot's orderEntryGraph,
    // which is null in every snapshot built in this file.
    serviceDoNotDispose(
      DirectoryIndex::class.java,
      DirectoryIndexImpl(project, RootIndex(project, workspaceModelSnapshot.orderEntryGraph), it)
    )
    ProjectFileIndexImpl(project).let { projectFileIndex ->
      service(ProjectFileIndex::class.java, projectFileIndex)
      service(FileIndexFacade::class.java, ProjectFileIndexFacade(project, projectFileIndex, it))
    }
  }
  service(
    LegacyBridgeJpsEntitySourceFactory::class.java,
    LegacyBridgeJpsEntitySourceFactoryImpl(project)
  )
  service(ProjectScopeBuilder::class.java, ProjectScopeBuilderImpl(project))
  service(ResolveScopeManager::class.java, ResolveScopeManagerImpl(project))
  service(ModuleScopeProviderFactory::class.java, ModuleScopeProviderFactoryImpl())
  service(
    ProjectLibraryTable::class.java,
    object : ProjectLibraryTableBridgeImpl(project) {
      override fun dispose() {
        // Skips the base class disposal
      }
    }
  )
  service(
    VirtualFileUrlWatcher::class.java,
    VirtualFileUrlWatcher(project),
  )
  service(
    FacetManagerFactory::class.java,
    FacetManagerFactoryImpl()
  )
  // Modules are announced as loaded only when the snapshot carries real index data. Both config
  // functions pass NOT_INITIALIZED, so containers built from them skip this notification.
  if(workspaceModelSnapshot.workspaceFileIndexData !is EmptyWorkspaceFileIndexData) {
    WorkspaceModelTopics.getInstance(project).notifyModulesAreLoaded()
  }
}

/**
 * Runs the full load on a project and captures the result. The casts to WorkspaceFileIndexImpl and
 * WorkspaceModelImpl require those implementations to be the registered services. The order
 * matters: modules are loaded before facet managers are created for them, and the file index is
 * initialized before its data is read.
 */
suspend fun buildWorkspaceModel(project: Project): WorkspaceModelSnapshot {
  // The finally block bumps the analyzer VFS modification count whether the load succeeds or
  // throws.
  return try {
    project.serviceAsync<ModuleBridgeLoaderService>().loadForProject(project)
    val facetManagerFactory = project.serviceAsync<FacetManagerFactory>()
    val modules = ModuleManager.getInstanceAsync(project).modules
    // Create the facet manager of every module up front
    for (module in modules) {
      // The returned manager is discarded; the call only creates it for each module.
      facetManagerFactory.getFacetManager(module)
    }
    val wfi = WorkspaceFileIndex.getInstance(project) as WorkspaceFileIndexImpl
    wfi.initialize()
    val wm = project.serviceAsync<WorkspaceModel>() as WorkspaceModelImpl
    // Create the SDK bridges eagerly in a copy of the current snapshot
    val builder = wm.currentSnapshot.toBuilder()
    builder.initializeSdkBridges(LocalEelMachine)
    // The order entry graph is left null; buildOrderEntryGraph reads it from the directory index
    // separately.
    WorkspaceModelSnapshot(
      entityStore = builder.toSnapshot(),
      virtualFileUrlManager = wm.virtualFileManager,
      workspaceFileIndexData = wfi.indexData,
      orderEntryGraph = null,
    )
  } finally {
    (VirtualFileManager.getInstance() as AnalyzerVirtualFileManager).incModificationCount()
  }
}

/**
 * Config for the workspace-model init run: an indexing file tree, a throwing file index and gist
 * storage, and no PSI caching. Its snapshot has NOT_INITIALIZED index data and no order entry
 * graph.
 */
fun analyzerProjectConfigForWorkspaceModelInit(
  projectId: AnalyzerProjectId,
  entities: ImmutableEntityStorage,
  urlManager: VirtualFileUrlManager,
  pluginSet: PluginSet,
  applicationInits: List<(suspend AnalyzerContainerBuilder.(Application) -> Unit)>,
  projectInits: List<(suspend AnalyzerContainerBuilder.(Project) -> Unit)>
) = AnalyzerProjectConfig(
  pluginSet = pluginSet,
  projectId = projectId,
  fileTree = FileTree.forIndexing,
  fileIndex = FileIndex.throwing,
  workspaceModel = WorkspaceModelSnapshot(
    entities,
    urlManager,
    EmptyWorkspaceFileIndexData.NOT_INITIALIZED,
    null,
  ),
  psiCache = AnalyzerPsiCacheImpl.empty { CachePolicy.NO_CACHE },
  documentCache = AnalyzerDocumentCache.empty(),
  gistStorage = ThrowingGistStorage,
  applicationInits = applicationInits,
  projectInits = projectInits
)

/**
 * Same as the workspace-model init config except for the file tree, which is a VfsFileTree over a
 * fresh AnalyzerFileSystems instance.
 */
fun analyzerProjectConfigForImport(
  projectId: AnalyzerProjectId,
  entities: ImmutableEntityStorage,
  urlManager: VirtualFileUrlManager,
  pluginSet: PluginSet,
  applicationInits: List<(suspend AnalyzerContainerBuilder.(Application) -> Unit)>,
  projectInits: List<(suspend AnalyzerContainerBuilder.(Project) -> Unit)>
) = AnalyzerProjectConfig(
  pluginSet = pluginSet,
  projectId = projectId,
  fileTree = VfsFileTree(AnalyzerFileSystems.new()),
  fileIndex = FileIndex.throwing,
  workspaceModel = WorkspaceModelSnapshot(
    entities,
    urlManager,
    EmptyWorkspaceFileIndexData.NOT_INITIALIZED,
    null
  ),
  psiCache = AnalyzerPsiCacheImpl.empty { CachePolicy.NO_CACHE },
  documentCache = AnalyzerDocumentCache.empty(),
  gistStorage = ThrowingGistStorage,
  applicationInits = applicationInits,
  projectInits = projectInits
)

/**
 * Reads the graph held by the project's directory index. The cast requires DirectoryIndexImpl to
 * be the registered DirectoryIndex.
 */
fun buildOrderEntryGraph(project: Project): RootIndex.OrderEntryGraph {
  val directoryIndex: DirectoryIndexImpl = DirectoryIndex.getInstance(project) as DirectoryIndexImpl
  return directoryIndex.rootIndex.orderEntryGraph
}
