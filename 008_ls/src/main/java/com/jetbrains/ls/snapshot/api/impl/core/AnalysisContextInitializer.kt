/*
 * Drops the workspace caches, then puts a freshly created analysis context into the shared
 * wrapper, as a suspend callable object.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import kotlinx.coroutines.CoroutineScope

private class AnalysisContextInitializer(
  private val workspace: Workspace,
  private val analysisScope: CoroutineScope,
  private val documentIndexer: AnalyzerContext,
  private val analyzer: Analyzer,
  private val analysisPluginSet: PluginSet,
  private val projectId: AnalyzerProjectId,
  private val analysisContextDelegate: AutoClosableWrapper<RetainedResource<AnalyzerContext>>,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    // The write lambda returns the state from dropCaches paired with a null result, and it
    // completes before the new context is created.
    workspace.write { state -> state.dropCaches() to null }
    // The context is built from the analysis-side scope, document indexer, analyzer and analysis
    // plugin set, not from the scope passed to invoke.
    analysisContextDelegate.setAnalysisContext(
      createAnalysisContext(analysisScope, workspace, documentIndexer, analyzer, analysisPluginSet, projectId)
    )
  }
}
