/*
 * Creates an analyzer project from an already opened workspace state and runs an analysis action
 * in it. Every storage part of the config comes from that one state, and the action is reached
 * through runWithAnalysisContext inside analyzer.withProject. The caller owns the state and must
 * keep it open for the whole call.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.api.AnalyzerProjectConfig
import com.jetbrains.analyzer.api.withProject
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.ls.api.core.LSAnalysisContext
import kotlinx.coroutines.CoroutineScope

internal suspend fun <R> withProjectContext(
  analyzer: Analyzer,
  projectInits: List<AnalyzerContextInit<Project>>,
  pluginSet: PluginSet?,
  analysisPluginSet: PluginSet,
  applicationInits: List<AnalyzerContextInit<Application>>,
  projectId: AnalyzerProjectId,
  action: suspend (LSAnalysisContext, CoroutineScope) -> R,
  state: WorkspaceState,
  scope: CoroutineScope,
): R {
  val inits = state.workspaceComponents.analyzerContextInits(AnalyzerContextKind.ANALYSIS)
  // A null pluginSet falls back to analysisPluginSet. Caller inits come before the workspace's
  // ANALYSIS inits: caller [a] plus workspace [b] gives [a, b].
  val config = AnalyzerProjectConfig(
    pluginSet = pluginSet ?: analysisPluginSet,
    projectId = projectId,
    fileTree = state.fileTree,
    fileIndex = state.fileIndex,
    workspaceModel = state.workspaceModel,
    psiCache = state.psiCache,
    documentCache = state.documentCache,
    gistStorage = state.gistStorage,
    applicationInits = applicationInits + inits.applicationInits,
    projectInits = projectInits + inits.projectInits,
  )
  // with(analyzer) makes analyzer the receiver, so the withProject extension can be called on it.
  return with(analyzer) {
    withProject(config) { analyzerProject ->
      runWithAnalysisContext(action = action, scope = this, analyzerProject = analyzerProject)
    }
  }
}
