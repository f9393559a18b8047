/*
 * Builds a new workspace model snapshot by running a caller-supplied edit on a copy of the current
 * entity store inside three analyzer project sessions, one after another. The first session uses
 * an import configuration over the old entities; there the update edits a builder, which is then
 * frozen into new storage. The second session is configured over that new storage and builds the
 * workspace model from its project. The third session uses a minimal configuration to compute the
 * order entry graph and attaches it to the snapshot. All three sessions share the current
 * snapshot's URL manager and the same application and project inits of the ANALYSIS context kind.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.toBuilder
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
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
import com.jetbrains.analyzer.bootstrap.analyzerProjectConfigForImport
import com.jetbrains.analyzer.bootstrap.analyzerProjectConfigForWorkspaceModelInit
import com.jetbrains.analyzer.bootstrap.buildOrderEntryGraph
import com.jetbrains.analyzer.bootstrap.buildWorkspaceModel
import com.jetbrains.ls.snapshot.api.impl.core.rocks.FileUrlTrie

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Applies [update] to a copy of the current entity storage and builds the resulting workspace model snapshot.
 *
 * @param analyzer The analyzer
 * @param projectId The project id
 * @param currentSnapshot The current workspace model snapshot
 * @param pluginSet The plugin set
 * @param workspaceComponents The workspace model components
 * @param fileSystems The file systems
 * @param update The update action to perform
 * @return [WorkspaceModelUpdate] update result
 */
internal suspend fun prepareWorkspaceModelUpdate(
  analyzer: Analyzer,
  projectId: AnalyzerProjectId,
  currentSnapshot: WorkspaceModelSnapshot,
  pluginSet: PluginSet,
  workspaceComponents: WorkspaceComponents,
  fileSystems: AnalyzerFileSystems,
  update: suspend CoroutineScope.(vfsUrlManager: VirtualFileUrlManager, currentState: MutableEntityStorage) -> Unit,
): WorkspaceModelUpdate = with(workspaceComponents.analyzerContextInits(AnalyzerContextKind.ANALYSIS)) {
  // First import enough services to update the workspace model snapshot.
  val virtualFileUrlManager = currentSnapshot.virtualFileUrlManager
  val importConfig = analyzerProjectConfigForImport(
    projectId = projectId,
    entities = currentSnapshot.entityStore,
    urlManager = virtualFileUrlManager,
    pluginSet = pluginSet,
    applicationInits = applicationInits,
    projectInits = projectInits,
  )
  // The lambda's result becomes nextEntityStorage, and the edits go to a builder from toBuilder,
  // so currentSnapshot.entityStore is not mutated here.
  val nextEntityStorage = analyzer.withProject(importConfig) { _ ->
    val currentState = currentSnapshot.entityStore.toBuilder()
    // coroutineScope waits for any child coroutines the update launches before the builder is
    // frozen, and a failure in a child propagates out, so no new storage is produced.
    coroutineScope { update(virtualFileUrlManager, currentState) }
    currentState.toSnapshot()
  }

  // This configuration takes nextEntityStorage, so the model built below reflects the update
  // rather than the old entities.
  val workspaceModelSnapshotConfig = analyzerProjectConfigForWorkspaceModelInit(
    projectId = projectId,
    entities = nextEntityStorage,
    urlManager = virtualFileUrlManager,
    pluginSet = pluginSet,
    applicationInits = applicationInits,
    projectInits = projectInits,
  )
  val workspaceModelSnapshot = analyzer.withProject(workspaceModelSnapshotConfig) { context: AnalyzerContext ->
    buildWorkspaceModel(context.project)
  }

  // In this session, any use of the file index or gist storage throws, PSI is never cached, and no
  // documents are open.
  val snapshotConfig = AnalyzerProjectConfig(
    pluginSet = pluginSet,
    projectId = projectId,
    fileTree = FileTreeWithOpenDocuments(
      delegate = VfsFileTree(fileSystems),
      documentTexts = emptyMap(),
      openDocuments = FileUrlTrie.empty(),
    ),
    fileIndex = FileIndex.throwing,
    workspaceModel = workspaceModelSnapshot,
    psiCache = AnalyzerPsiCacheImpl.empty { CachePolicy.NO_CACHE },
    documentCache = AnalyzerDocumentCache.empty(),
    gistStorage = ThrowingGistStorage,
    applicationInits = applicationInits,
    projectInits = projectInits,
  )
  analyzer.withProject(snapshotConfig) { context: AnalyzerContext ->
    val entityStorageWithOrderEntries = buildOrderEntryGraph(context.project)
    // copy keeps every other field of the built snapshot and replaces only orderEntryGraph.
    val workspaceModelSnapshotWithOrderEntries = workspaceModelSnapshot.copy(
      orderEntryGraph = entityStorageWithOrderEntries,
    )
    // The value returned from this withProject block is the function's result.
    WorkspaceModelUpdate(workspaceModelSnapshotWithOrderEntries)
  }
}
