/*
 * Runs one language-server analysis session over a RocksDB-backed Workspace. The session builds an
 * analysis context, loads the workspace model from a cache file, commits it, then starts an
 * indexing loop and hands an LSServerImpl to the continuation. All of them share one
 * AutoClosableWrapper holding the current analysis context. commitWorkspaceModel and the
 * low-memory callback replace that context, always by building a fresh one from the workspace
 * state after any write. The server and the indexing loop live in a child scope, while analysis
 * contexts are retained in the outer background scope.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.intellij.openapi.util.LowMemoryWatcher
import com.intellij.platform.workspace.storage.impl.url.UrlRelativizerImpl
import com.intellij.psi.FileViewProvider
import com.intellij.util.asDisposable
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.api.AnalyzerFileSystems
import com.jetbrains.analyzer.api.AnalyzerProjectConfig
import com.jetbrains.analyzer.api.FileIndex
import com.jetbrains.analyzer.api.ThrowingGistStorage
import com.jetbrains.analyzer.api.VfsFileTree
import com.jetbrains.analyzer.api.withProject
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.AnalyzerDocumentCache
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.analyzer.bootstrap.AnalyzerPsiCacheImpl
import com.jetbrains.analyzer.bootstrap.CachePolicy
import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.snapshot.api.impl.core.rocks.FileUrlTrie
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import com.jetbrains.lsp.protocol.InitializeParams
import fleet.util.async.Consumed
import fleet.util.async.Resource
import fleet.util.async.flatMap
import fleet.util.async.resource
import fleet.util.async.use
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.rocksdb.ReadOptions
import java.nio.file.Path

/**
 * Bundles the session's inputs so that invoke can pass them on to the server, the indexing loop
 * and the commit and recreate helpers.
 */
private class LSServerAnalysisLambda(
  private val documentIndexer: AnalyzerContext,
  private val workspace: Workspace,
  private val analyzer: Analyzer,
  private val analysisPluginSet: PluginSet,
  private val projectId: AnalyzerProjectId,
  private val initProgress: (String) -> Unit,
  private val indexDir: Path,
  private val workspaceModelChanges: MutableSharedFlow<WorkspaceModelChange>,
  private val initializeParams: InitializeParams,
  private val writePluginSet: PluginSet,
  private val urlRelativizer: UrlRelativizerImpl,
  private val debuggerPluginSet: PluginSet,
  private val indexerContext: Resource<AnalyzerContext>,
  private val initOptions: InitializeOptions,
  private val cc: suspend (LSServer) -> Consumed,
) {
  /**
   * The scope argument owns the session's jobs and the low-memory registration, and background is
   * where analysis contexts are retained. The Consumed that cc returns becomes the session's
   * result.
   */
  suspend operator fun invoke(scope: CoroutineScope, background: CoroutineScope): Consumed {
    // The wrapper is the single shared handle to the current context. Later swaps through
    // setAnalysisContext are seen by the server and the indexing loop, because they get the
    // wrapper and not the context itself.
    val analysisContext = closeOnAssign(
      createAnalysisContext(background, workspace, documentIndexer, analyzer, analysisPluginSet, projectId),
    )
    // The callback is tied to the scope's disposable, so it is unregistered when the session scope
    // ends. Each low-memory event rebuilds the context from the current workspace state and swaps
    // it in.
    LowMemoryWatcher.register(
      {
        recreateAnalysisContextBlocking(workspace, background, documentIndexer, analyzer, analysisPluginSet, projectId, analysisContext)
      },
      scope.asDisposable()
    )


    initProgress("Loading workspace model from cache")
    val workspaceModelCacheFile = indexDir.resolve(WORKSPACE_MODEL_CACHE_FILE_NAME)
    // Builds the update from the current state's model and components, with InitialUpdate filling
    // the model from the cache file and the client's initializeParams.
    val update = workspace.state().let {
      prepareWorkspaceModelUpdate(analyzer = analyzer,
                                  projectId = projectId,
                                  currentSnapshot = it.workspaceModel,
                                  pluginSet = analysisPluginSet,
                                  workspaceComponents = it.components,
                                  fileSystems = AnalyzerFileSystems.new(),
                                  update = { builder, currentModel ->
                                    InitialUpdate(workspaceModelCacheFile, initializeParams)(this, builder, currentModel)
                                  },
      )
    }
    // The commit runs before the change is emitted and the server is built. This way the server
    // and the indexing loop start with a context created from the committed model.
    commitWorkspaceModel(workspace, analyzer, analysisPluginSet, projectId, background, documentIndexer, analysisContext, update.workspaceModel)

    // The deferred is created uncompleted here. The same flow instance is also given to
    // LSServerImpl and IndexingLoop.
    val workspaceModelUpdate = WorkspaceModelChange(update.workspaceModel, CompletableDeferred())
    workspaceModelChanges.emit(workspaceModelUpdate)
    // Progress starts as UpToDate and is then driven by the indexing loop, which receives this
    // flow.
    val indexingProgressFlow = MutableStateFlow<LSServer.IndexingProgress>(LSServer.IndexingProgress.UpToDate)
    // Works as a conflated signal: with no replay, a one-slot buffer and DROP_OLDEST, emitting
    // never suspends. For example, three document updates before a collector runs reach it as a
    // single Unit.
    val documentUpdatedFlow = MutableSharedFlow<Unit>(
      replay = 0,
      extraBufferCapacity = 1,
      onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    // Uses the same conflated setup as documentUpdatedFlow, but is written by IndexingLoop to
    // signal index updates.
    val indexUpdatedFlow = MutableSharedFlow<Unit>(
      replay = 0,
      extraBufferCapacity = 1,
      onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val testsContext = documentIndexer.asContextElement()
    val server = LSServerImpl(indexUpdatedFlow, documentUpdatedFlow, indexingProgressFlow,
                              initializeParams, workspace, testsContext, analyzer, writePluginSet, projectId, background,
                              documentIndexer, analysisPluginSet, analysisContext, workspaceModelChanges, indexDir, urlRelativizer, debuggerPluginSet)

    // The indexing loop runs concurrently in the session scope while cc works with the server.
    return scope.launch(CoroutineName("Indexing")) {
      IndexingLoop(workspaceModelChanges, indexerContext, indexingProgressFlow, workspace, initOptions, indexUpdatedFlow, analyzer, writePluginSet, projectId, background, documentIndexer, analysisPluginSet, analysisContext).run()
    }.use { cc(server) }
  }
}

  /**
   * Stores a new model snapshot in the workspace, recomputing components in a throwaway project.
   * That project has an empty file tree, a throwing file index, no PSI caching and throwing gist
   * storage, so any index or gist access during the update throws. It then builds a new analysis
   * context.
   */
  internal suspend fun commitWorkspaceModel(
    workspace: Workspace,
    analyzer: Analyzer,
    analysisPluginSet: PluginSet,
    projectId: AnalyzerProjectId,
    background: CoroutineScope,
    documentIndexer: AnalyzerContext,
    analysisContext: AutoClosableWrapper<RetainedResource<AnalyzerContext>>,
    workspaceModelSnapshot: WorkspaceModelSnapshot,
  ) {
    workspace.write { state ->
      val components = state.components
      // ANALYSIS-kind inits are used because the throwaway project only needs to mirror the
      // analysis configuration.
      val analysisInits = components.analyzerContextInits(AnalyzerContextKind.ANALYSIS)
      val invalidationCtx = AnalyzerProjectConfig(analysisPluginSet, projectId, FileTreeWithOpenDocuments(VfsFileTree(AnalyzerFileSystems.new()), emptyMap(), FileUrlTrie.empty()),
                                          FileIndex.throwing, workspaceModelSnapshot,
                                          AnalyzerPsiCacheImpl.empty { CachePolicy.NO_CACHE },
                                          AnalyzerDocumentCache.empty(),
                                          ThrowingGistStorage, analysisInits.applicationInits, analysisInits.projectInits)
      val invalidationComponents = analyzer.withProject(invalidationCtx) {
        ComponentsUpdater(components, workspaceModelSnapshot).run()
      }
      // Document caches are dropped because they were built against the previous model. The second
      // element of the returned pair is null here.
      state.copy(workspaceModel = workspaceModelSnapshot,
                 documents = state.documents.dropCaches(),
                 components = invalidationComponents
      ) to null
    }
    // The context is created only after the write completes, because createAnalysisContext reads
    // the workspace state and must see the new model.
    val newAnalysisContext = createAnalysisContext(background, workspace, documentIndexer, analyzer, analysisPluginSet, projectId)
    analysisContext.setAnalysisContext(newAnalysisContext)
  }

  /**
   * Uses runBlocking because the LowMemoryWatcher callback is a plain, non-suspending function.
   * The calling thread blocks until the new context is created and assigned.
   */
  private fun recreateAnalysisContextBlocking(
    workspace: Workspace,
    background: CoroutineScope,
    documentIndexer: AnalyzerContext,
    analyzer: Analyzer,
    analysisPluginSet: PluginSet,
    projectId: AnalyzerProjectId,
    analysisContext: AutoClosableWrapper<RetainedResource<AnalyzerContext>>,
  ) = runBlocking {
    val newAnalysisContext = createAnalysisContext(
      background, workspace, documentIndexer, analyzer, analysisPluginSet, projectId)
    analysisContext.setAnalysisContext(newAnalysisContext)
  }

  internal fun AutoClosableWrapper<RetainedResource<AnalyzerContext>>.setAnalysisContext(newAnalysisContext: RetainedResource<AnalyzerContext>) {
    // assigning through the delegate lets the wrapper handle the previous value
    var analysisContext by this
    analysisContext = newAnalysisContext
  }

  /**
   * The analysis context currently held by the delegate; a later reassignment does not change the
   * returned one.
   */
  internal fun analysisContextOf(analysisContextDelegate: AutoClosableWrapper<RetainedResource<AnalyzerContext>>): RetainedResource<AnalyzerContext> {
    val analysisContext by analysisContextDelegate
    return analysisContext
  }

/**
 * Runs one analysis session: the server lives in a child scope of this call, while analysis
 * contexts are retained in the (supervisor) scope it is called on.
 */
internal suspend fun CoroutineScope.analysisSession(
  documentIndexer: AnalyzerContext,
  workspace: Workspace,
  analyzer: Analyzer,
  analysisPluginSet: PluginSet,
  projectId: AnalyzerProjectId,
  initProgress: (String) -> Unit,
  indexDir: Path,
  workspaceModelChanges: MutableSharedFlow<WorkspaceModelChange>,
  initializeParams: InitializeParams,
  writePluginSet: PluginSet,
  urlRelativizer: UrlRelativizerImpl,
  debuggerPluginSet: PluginSet,
  indexerContext: Resource<AnalyzerContext>,
  initOptions: InitializeOptions,
  cc: suspend (LSServer) -> Consumed,
): Consumed = coroutineScope {
  // The coroutineScope's own scope becomes scope, so the indexing job and the low-memory
  // registration end with this call. The receiver becomes background, where contexts outlive it.
  LSServerAnalysisLambda(documentIndexer, workspace, analyzer, analysisPluginSet, projectId, initProgress, indexDir, workspaceModelChanges,
                         initializeParams, writePluginSet, urlRelativizer, debuggerPluginSet, indexerContext, initOptions, cc)(this, this@analysisSession)
}

  /**
   * Each call reads a fresh state snapshot through analysisContextLambda. It then turns that
   * snapshot's file tree, index, caches and ANALYSIS inits into an analyzer project, retained in
   * background so it outlives the caller's scope.
   */
  internal fun createAnalysisContext(
    background: CoroutineScope,
    workspace: Workspace,
    documentIndexer: AnalyzerContext,
    analyzer: Analyzer,
    analysisPluginSet: PluginSet,
    projectId: AnalyzerProjectId
  ): RetainedResource<AnalyzerContext> =
    resource { cc ->
      workspace.read(analysisContextLambda(workspace, documentIndexer, cc))
    }.flatMap { state ->
      val analysisInits = state.workspaceComponents.analyzerContextInits(AnalyzerContextKind.ANALYSIS)
      val config =
        AnalyzerProjectConfig(analysisPluginSet, projectId, state.fileTree, state.fileIndex, state.workspaceModel, state.psiCache, state.documentCache, state.gistStorage, analysisInits.applicationInits, analysisInits.projectInits)
      analyzer.project(config)
    }.retainIn(background)

  /**
   * Runs block inside a WRITE-kind project built from the given TransientState rather than from
   * the current workspace state. It reads files through the workspace tree, keeps PSI caches local
   * and holds gists in memory, while any file-index access throws.
   */
  internal suspend fun <T> withInvalidationContext(
    analyzer: Analyzer,
    workspace: Workspace,
    analysisPluginSet: PluginSet,
    projectId: AnalyzerProjectId,
    state: TransientState,
    block: suspend (LSAnalysisContext, CoroutineScope) -> T,
  ): T {
    val invalidationInits = state.components.analyzerContextInits(AnalyzerContextKind.WRITE)
    // Returning from inside use closes the ReadOptions after block finishes, so the file tree
    // built with them is used only while they are open.
    ReadOptions().use { readOptions ->
      val invalidationFileTree = workspace.tree.fileTree(readOptions, workspace.contentStorage, state.fileIdMapping)
      val invalidationCtx = AnalyzerProjectConfig(analysisPluginSet, projectId, invalidationFileTree,
                                          FileIndex.throwing, state.workspaceModel,
                                          AnalyzerPsiCacheImpl.empty { localCachePolicy(provider = it) },
                                          AnalyzerDocumentCache.empty(),
                                          InMemoryGistStorage(), invalidationInits.applicationInits, invalidationInits.projectInits)
      // The block receives both the analysis context and the scope that withProject runs it in.
      return analyzer.withProject(invalidationCtx) { ctx ->
        block(ctx.analysisContext(), this)
      }
    }
  }


  /**
   * Returns LOCAL for every provider, and the provider itself is not inspected.
   */
  private fun localCachePolicy(provider: FileViewProvider): CachePolicy {
    return CachePolicy.LOCAL
  }
