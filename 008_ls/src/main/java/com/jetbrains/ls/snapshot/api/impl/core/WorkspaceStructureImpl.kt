/*
 * Gives the language server a view of the analyzer-backed workspace model and a way to change it.
 * An update happens in two steps: prepareWorkspaceModelUpdate builds a WorkspaceModelUpdate from
 * the current snapshot and the caller's updater, then applyWorkspaceModelUpdate commits it,
 * publishes it on the shared change flow and caches it on disk. Each member reads
 * workspace.state() when it is called, so it sees whichever snapshot is current at that moment.
 * getTestSdkPlaceholders turns SDK entities in the store into path substitutions.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.intellij.platform.workspace.jps.entities.LibraryEntity
import com.intellij.platform.workspace.jps.entities.SdkEntity
import com.intellij.platform.workspace.jps.serialization.impl.toPath
import com.intellij.platform.workspace.storage.ImmutableEntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.impl.url.UrlRelativizerImpl
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.api.AnalyzerFileSystems
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.ls.api.core.LSWorkspaceStructure
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext
import java.nio.file.Path
import kotlin.io.path.absolutePathString

internal class WorkspaceStructureImpl(
  private val workspace: Workspace,
  private val analyzer: Analyzer,
  private val projectId: AnalyzerProjectId,
  private val analysisPluginSet: PluginSet,
  private val workspaceModelChanges: MutableSharedFlow<WorkspaceModelChange>,
  private val analysisScope: CoroutineScope,
  private val documentIndexer: AnalyzerContext,
  private val analysisContextDelegate: AutoClosableWrapper<RetainedResource<AnalyzerContext>>,
  private val indexDir: Path,
  private val urlRelativizer: UrlRelativizerImpl,
) : LSWorkspaceStructure {
  /**
   * Computed on every access rather than cached, so callers always get the store of the latest
   * committed snapshot.
   */
  override val entityStorage: ImmutableEntityStorage
    get() = workspace.state().workspaceModel.entityStore

  /**
   * Only builds the update from the current snapshot, its components and a fresh
   * AnalyzerFileSystems; nothing is committed until the result is passed to
   * applyWorkspaceModelUpdate.
   */
  override suspend fun prepareWorkspaceModelUpdate(updater: suspend CoroutineScope.(VirtualFileUrlManager, MutableEntityStorage) -> Unit): WorkspaceModelUpdate {
    val workspaceState = workspace.state()
    return prepareWorkspaceModelUpdate(
      analyzer = analyzer,
      projectId = projectId,
      currentSnapshot = workspaceState.workspaceModel,
      pluginSet = analysisPluginSet,
      workspaceComponents = workspaceState.components,
      fileSystems = AnalyzerFileSystems.new(),
      update = updater
    )
  }

  override suspend fun applyWorkspaceModelUpdate(workspaceModelUpdate: WorkspaceModelUpdate): CompletableDeferred<Unit> {
    val updatedWorkspaceModel = workspaceModelUpdate.workspaceModel
    // The commit runs first, so the snapshot is already in the workspace before any collector of
    // the change flow sees it.
    commitWorkspaceModel(
      workspace = workspace,
      analyzer = analyzer,
      analysisPluginSet = analysisPluginSet,
      projectId = projectId,
      background = analysisScope,
      documentIndexer = documentIndexer,
      analysisContext = analysisContextDelegate,
      workspaceModelSnapshot = updatedWorkspaceModel,
    )

    // This method never completes the deferred itself; it is completed only by whoever collects
    // the emitted change.
    val completableDeferred = CompletableDeferred<Unit>()
    workspaceModelChanges.emit(WorkspaceModelChange(updatedWorkspaceModel, completableDeferred))
    // The cache is written after the change is emitted, so if saving throws, subscribers have
    // still received the change but the caller gets no deferred.
    withContext(Dispatchers.IO) {
      saveWorkspaceModelCache(workspaceModelUpdate.workspaceModel, indexDir, urlRelativizer)
    }
    return completableDeferred
  }

  override fun getTestSdkPlaceholders(): Map<String, String> {
    val entityStore = workspace.state().workspaceModel.entityStore
    val libraryEntity = entityStore.entities(LibraryEntity::class.java).firstOrNull { it.name == "__ls_go_runtime_sdk__" }
    val goSdkUrl = libraryEntity?.roots?.firstOrNull()?.url?.parent

    // Takes the first SDK entity in the store, whatever its type, as the Java home.
    val javaSdkEntity = entityStore.entities(SdkEntity::class.java).firstOrNull()
    val javaSdkUrl = javaSdkEntity?.homePath
    // Entries whose URL is null are dropped, so the map holds zero, one or two keys.
    return listOf("GO_SDK" to goSdkUrl, "JAVA_HOME" to javaSdkUrl)
      .mapNotNull { (name, url) ->
        url?.let { name to url.toPath().absolutePathString() }
      }.toMap()
  }
}
