/*
 * Links a snapshot read to project analysis. It opens a workspace state over the read snapshot and
 * hands that state to withProjectContext, together with the caller's plugin sets, inits and
 * project id. The state exists only inside the use block, so it is released once the action
 * completes or throws. Any result that still refers to it outlives it.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import kotlinx.coroutines.CoroutineScope
import org.rocksdb.Snapshot

/**
 * Opens a workspace state over the read snapshot and runs the action in a project built
 * from it.
 */
internal suspend fun <R> withResourceState(
  workspace: Workspace,
  documentIndexer: AnalyzerContext,
  analyzer: Analyzer,
  projectInits: List<AnalyzerContextInit<Project>>,
  pluginSet: PluginSet?,
  analysisPluginSet: PluginSet,
  applicationInits: List<AnalyzerContextInit<Application>>,
  projectId: AnalyzerProjectId,
  action: suspend (LSAnalysisContext, CoroutineScope) -> R,
  readSnapshot: Snapshot,
  state: TransientState,
  scope: CoroutineScope,
): R {
  // The action's result passes back through use, so the state is released before the value reaches
  // the caller.
  return workspaceState(
    workspace,
    readSnapshot,
    state,
    documentIndexer,
  ).use { workspaceState: WorkspaceState ->
    withProjectContext(
      analyzer = analyzer,
      projectInits = projectInits,
      pluginSet = pluginSet,
      analysisPluginSet = analysisPluginSet,
      applicationInits = applicationInits,
      projectId = projectId,
      action = action,
      state = workspaceState,
      scope = this,
    )
  }
}
