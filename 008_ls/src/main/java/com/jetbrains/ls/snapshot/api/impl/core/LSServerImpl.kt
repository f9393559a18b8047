/*
 * Serves the language-server API on top of one Workspace and one analyzer. The documents and
 * workspace-structure objects built at construction share the same workspace, analyzer, plugin
 * sets, indexer context and retained analysis context. Component reads come from the workspace's
 * current state, and component updates go through workspace.write. The analysis, write and debug
 * contexts each open a workspace.read and hand its snapshot and state to a top-level helper
 * together with the plugin set for that kind of work.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.intellij.platform.workspace.storage.impl.url.UrlRelativizerImpl
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.bootstrap.AnalyzerContainerBuilder
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.ls.api.core.DapContext
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSDocuments
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.LSWorkspaceStructure
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import com.jetbrains.lsp.protocol.InitializeParams
import java.nio.file.Path
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * indexDir and urlRelativizer are plain constructor parameters, not properties; they are used only
 * to build workspaceStructure.
 */
internal class LSServerImpl(
  override val indexUpdated: MutableSharedFlow<Unit>,
  override val documentUpdated: MutableSharedFlow<Unit>,
  override val indexingProgress: MutableStateFlow<LSServer.IndexingProgress>,
  override val initializeParams: InitializeParams,
  private val workspace: Workspace,
  private val testsContext: CoroutineContext,
  private val analyzer: Analyzer,
  private val writePluginSet: PluginSet,
  private val projectId: AnalyzerProjectId,
  private val analysisScope: CoroutineScope,
  private val documentIndexer: AnalyzerContext,
  private val analysisPluginSet: PluginSet,
  private val analysisContextDelegate: AutoClosableWrapper<RetainedResource<AnalyzerContext>>,
  private val workspaceModelChanged: MutableSharedFlow<WorkspaceModelChange>,
  indexDir: Path,
  urlRelativizer: UrlRelativizerImpl,
  private val debuggerPluginSet: PluginSet,
) : LSServer, RocksDbStatisticsReporter {
  /**
   * Returns the context given at construction unchanged.
   */
  override val coroutineContextForTests: CoroutineContext
    get() = testsContext

  /**
   * Handlers get an empty context, so no extra elements are added to the coroutines that run them.
   */
  override val handlersContext: CoroutineContext
    get() = EmptyCoroutineContext

  /**
   * Shares the documentUpdated flow and analysisContextDelegate with this server, so document
   * changes emit on the same flow that callers observe.
   */
  override val documents: LSDocuments = ServerDocuments(
    workspace = workspace,
    documentUpdatedFlow = documentUpdated,
    analyzer = analyzer,
    writePluginSet = writePluginSet,
    projectId = projectId,
    analysisScope = analysisScope,
    documentIndexer = documentIndexer,
    analysisPluginSet = analysisPluginSet,
    analysisContextDelegate = analysisContextDelegate
  )

  /**
   * Receives the workspaceModelChanged flow, so model changes reach this structure and not
   * ServerDocuments.
   */
  override val workspaceStructure: LSWorkspaceStructure  = WorkspaceStructureImpl(
    workspace = workspace,
    analyzer = analyzer,
    projectId = projectId,
    analysisPluginSet = analysisPluginSet,
    analysisScope = analysisScope,
    documentIndexer = documentIndexer,
    analysisContextDelegate = analysisContextDelegate,
    workspaceModelChanges = workspaceModelChanged,
    indexDir = indexDir,
    urlRelativizer = urlRelativizer
  )

  /**
   * Delegates straight to the workspace; nothing here adds ordering with pending updates.
   */
  override fun flushIndex() = workspace.flush()

  override fun rocksDbStatisticsReport(indexingElapsedMicros: Long?): String {
    return workspace.rocksDbStatisticsReport(indexingElapsedMicros)
  }

  /**
   * Reads workspace.state() directly rather than inside workspace.read, so the value is whatever
   * state is current at the call.
   */
  override fun <T : Any> get(component: WorkspaceComponent<T>): T {
    return workspace.state().components.get(component)
  }

  /**
   * transform gets the component's current value and returns its replacement; the change is
   * applied as one write action on the workspace.
   */
  override suspend fun <T : Any> update(component: WorkspaceComponent<T>, transform: (T) -> T) {
    workspace.write(UpdateComponentAction(component, transform))
  }

  /**
   * The retained context from analysisContextDelegate is opened for this call and released by use
   * when the block ends, including when the action throws; this server is passed along with it.
   */
  override suspend fun <R> withAnalysisContext(action: suspend (LSAnalysisContext, CoroutineScope) -> R): R = analysisContextOf(analysisContextDelegate).use {
    withAnalysisContext(action, this, it)
  }

  /**
   * The given pluginSet replaces only the project-level set; the application level keeps
   * analysisPluginSet. Runs inside workspace.read, on its snapshot and state.
   */
  override suspend fun <R> withAnalysisContext(
    pluginSet: PluginSet,
    projectInits: List<suspend (AnalyzerContainerBuilder, Project) -> Unit>,
    applicationInits: List<suspend (AnalyzerContainerBuilder, Application) -> Unit>,
    action: suspend (LSAnalysisContext, CoroutineScope) -> R
  ): R = workspace.read { snapshot, state ->
    withResourceState(
      workspace = workspace,
      documentIndexer = documentIndexer,
      analyzer = analyzer,
      pluginSet = pluginSet,
      projectInits = projectInits,
      analysisPluginSet = analysisPluginSet,
      applicationInits = applicationInits,
      projectId = projectId,
      action = action,
      readSnapshot = snapshot,
      state = state,
      scope = this,
    )
  }

  /**
   * Runs inside workspace.read, not write, and only swaps in writePluginSet; the helper decides
   * what is written.
   */
  override suspend fun <R> withWriteAnalysisContext(
    action: suspend (LSAnalysisContext, CoroutineScope) -> R,
  ): R = workspace.read { snapshot, state ->
    withWriteAnalysisContext(
      workspace = workspace,
      documentIndexer = documentIndexer,
      analyzer = analyzer,
      writePluginSet = writePluginSet,
      projectId = projectId,
      action = action,
      snapshot = snapshot,
      state = state,
    )
  }

  /**
   * Same read-then-delegate pattern, using debuggerPluginSet and handing the action a DapContext.
   */
  override suspend fun <R> withDebugContext(
    action: suspend (DapContext, CoroutineScope) -> R
  ): R = workspace.read { snapshot, state ->
    withDebugContext(
      workspace = workspace,
      documentIndexer = documentIndexer,
      analyzer = analyzer,
      debuggerPluginSet = debuggerPluginSet,
      projectId = projectId,
      action = action,
      snapshot = snapshot,
      state = state,
    )
  }
}
