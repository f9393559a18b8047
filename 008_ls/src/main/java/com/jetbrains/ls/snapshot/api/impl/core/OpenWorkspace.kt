/*
 * Opens the RocksDB-backed Workspace in the index directory taken from the initialize parameters,
 * then runs the analysis session over it. A forward-index policy is set for every configured
 * index, and version and serializers come from the analyzer context's index configuration. A fresh
 * flow of workspace-model changes is created for the session. The session receives cc, which is
 * handed the LSServer, and the Workspace is closed by use once the session returns or fails.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.snapshot.api.impl.core.rocks.RocksDbIndex
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import com.jetbrains.lsp.protocol.InitializeParams
import fleet.util.async.Consumed
import fleet.util.async.Resource
import fleet.util.async.withSupervisor
import java.nio.file.Path
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

internal suspend fun openWorkspace(
  context: AnalyzerContext,
  initProgress: (message: String) -> Unit,
  initializeParams: InitializeParams,
  initialWorkspaceComponents: WorkspaceComponents,
  analyzer: Analyzer,
  analysisPluginSet: PluginSet,
  projectId: AnalyzerProjectId,
  writePluginSet: PluginSet,
  debuggerPluginSet: PluginSet,
  indexerContext: Resource<AnalyzerContext>,
  cc: suspend (LSServer) -> Consumed,
): Consumed {
  // Reported before any database work, so this is the first progress message.
  initProgress("Opening project database")

  val indexConfiguration = context.indexConfiguration
  // The database lives in the rocks subdirectory of this directory.
  val indexDir: Path = initializeParams.resolveIndexDir()
  LOG.info("Index directory: $indexDir")
  val urlRelativizer = buildUrlRelativizer(initializeParams)

  val options = InitializeOptions.get(initializeParams)
  // Passes the configured version, so the workspace is opened against the index configuration
  // currently in use.
  return Workspace.open(
    dbPath = indexDir.resolve("rocks"),
    version = indexConfiguration.version,
    // every index keeps its forward index by key, except IdIndex which is stored in bulk
    policies = buildMap<IndexName<*, *>, RocksDbIndex.ForwardIndexPolicy> {
      indexConfiguration.indexNames.forEach { put(it, RocksDbIndex.ForwardIndexPolicy.BY_KEY) }
      // Put after the loop, so if IdIndex is among indexNames, its BY_KEY entry is replaced; if
      // not, it is added anyway.
      put(IndexName<Any, Any>("IdIndex"), RocksDbIndex.ForwardIndexPolicy.BULK)
    },
    indexSerializers = indexConfiguration.indexSerializers,
    components = initialWorkspaceComponents,
    initProgress = initProgress,
    collectRocksDbStatistics = options.collectRocksDbStatistics
  ).use { workspace ->
    val flow = MutableSharedFlow<WorkspaceModelChange>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    withSupervisor {
      analysisSession(context,
                      workspace,
                      analyzer,
                      analysisPluginSet,
                      projectId,
                      initProgress,
                      indexDir,
                      flow,
                      initializeParams,
                      writePluginSet,
                      urlRelativizer,
                      debuggerPluginSet,
                      indexerContext,
                      options,
                      cc
      )
    }
  }
}
