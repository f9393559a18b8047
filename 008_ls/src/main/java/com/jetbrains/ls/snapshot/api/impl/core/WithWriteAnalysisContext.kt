/*
 * Runs a caller's action inside a write-kind analysis context built from a workspace state opened
 * over a RocksDB snapshot and transient state. The workspace's file tree, index, model, gist
 * storage and write initializers are combined with fresh caches into a project config, which the
 * analyzer turns into the context the action runs in.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.api.AnalyzerProjectConfig
import com.jetbrains.analyzer.api.withProject
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.AnalyzerDocumentCache
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.analyzer.bootstrap.AnalyzerPsiCacheImpl
import com.jetbrains.analyzer.bootstrap.CachePolicy
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import kotlinx.coroutines.CoroutineScope
import org.rocksdb.Snapshot

/**
 * Returns whatever action returns, and closes the workspace state through use once the action
 * finishes or throws.
 */
internal suspend fun <R> CoroutineScope.withWriteAnalysisContext(
    workspace: Workspace,
    documentIndexer: AnalyzerContext,
    analyzer: Analyzer,
    writePluginSet: PluginSet,
    projectId: AnalyzerProjectId,
    action: suspend LSAnalysisContext.(CoroutineScope) -> R,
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
        // The WRITE kind selects which initializers are used; both the application and project
        // sets go into the config.
        val analyzerContextInits = workspaceComponents.analyzerContextInits(AnalyzerContextKind.WRITE)

        // The config receives this mutable wrapper, not the workspace tree itself.
        val fileTree = InMemoryMutableFileTree(workspaceState.fileTree)
        // Every PSI file of the write context is cached locally
        val cache = AnalyzerPsiCacheImpl.empty { CachePolicy.LOCAL }

        // Each call starts with its own empty document cache, so no cached documents carry over
        // between calls.
        val docCache = AnalyzerDocumentCache.emptyMutable()

        val config = AnalyzerProjectConfig(
            writePluginSet,
            projectId,
            fileTree,
            workspaceState.fileIndex,
            workspaceState.workspaceModel,
            cache,
            docCache,
            workspaceState.gistStorage,
            analyzerContextInits.applicationInits,
            analyzerContextInits.projectInits,
        )

        // Runs action on the LSAnalysisContext built from the analyzer's context, passing this as
        // the scope argument.
        analyzer.withProject(config) { context -> analysisContext(context).action(this) }
    }
