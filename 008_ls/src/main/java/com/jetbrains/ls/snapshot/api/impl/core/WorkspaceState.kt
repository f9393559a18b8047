package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.api.FileIndex
import com.jetbrains.analyzer.api.FileTree
import com.jetbrains.analyzer.bootstrap.AnalyzerDocumentCache
import com.jetbrains.analyzer.bootstrap.AnalyzerPsiCache
import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot

/**
 * Workspace snapshot state.
 *
 * This object bundles all workspace-dependent state.
 */
internal data class WorkspaceState(
  val workspaceModel: WorkspaceModelSnapshot,
  val fileIndex: FileIndex,
  val fileTree: FileTree,
  val psiCache: AnalyzerPsiCache,
  val documentCache: AnalyzerDocumentCache,
  val gistStorage: InMemoryGistStorage,
  val workspaceComponents: WorkspaceComponents,
)
