/*
 * Gives an action a debug adapter context, either from an existing analyzer context or by building
 * a project over a RocksDB snapshot. The eight-argument overload opens a workspace state from the
 * workspace, snapshot, transient state and document indexer. It then collects that state's
 * ANALYSIS context inits and assembles a project config from the debugger plugin set and the
 * state's storage parts. Inside analyzer.withProject it hands off to the three-argument overload,
 * and use ends the state's lifetime once the action returns or throws.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.ls.api.core.DapContext
import kotlinx.coroutines.CoroutineScope
import com.intellij.ide.plugins.PluginSet
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.api.AnalyzerProjectConfig
import com.jetbrains.analyzer.api.withProject
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import org.rocksdb.Snapshot

/**
 * Wraps the context in DebugDapContext and calls the action directly, with no coroutine context
 * switch.
 */
internal suspend fun <R> withDebugContext(
  action: suspend (DapContext, CoroutineScope) -> R,
  scope: CoroutineScope,
  context: AnalyzerContext,
): R = action(DebugDapContext(context), scope)

internal suspend fun <R> CoroutineScope.withDebugContext(
    workspace: Workspace,
    documentIndexer: AnalyzerContext,
    analyzer: Analyzer,
    debuggerPluginSet: PluginSet,
    projectId: AnalyzerProjectId,
    action: suspend (DapContext, CoroutineScope) -> R,
    snapshot: Snapshot,
    state: TransientState,
): R = workspaceState(
    workspace,
    snapshot,
    state,
    documentIndexer,
)
    .use { workspaceState ->
        val workspaceComponents = workspaceState.workspaceComponents
        // Only the workspace's own inits are used here; unlike withProjectContext, no
        // caller-supplied inits are prepended.
        val analyzerContextInits = workspaceComponents.analyzerContextInits(AnalyzerContextKind.ANALYSIS)
        val projectConfig = AnalyzerProjectConfig(
            debuggerPluginSet,
            projectId,
            workspaceState.fileTree,
            workspaceState.fileIndex,
            workspaceState.workspaceModel,
            workspaceState.psiCache,
            workspaceState.documentCache,
            workspaceState.gistStorage,
            analyzerContextInits.applicationInits,
            analyzerContextInits.projectInits,
        )

        // Resolves to the three-argument overload, because the call passes an action, a scope and
        // an AnalyzerContext.
        analyzer.withProject(projectConfig) { context -> withDebugContext(action, this, context) }
    }
