/*
 * Builds a language server as a Resource and prepares the storage views it reads. lsServer reads
 * the plugin sets and workspace components from the config and creates a separate indexing
 * analyzer project whose file index, gist storage and caches are throwing or empty. While that
 * project is held, it passes everything to openWorkspace along with the server-started callback.
 * The index directory comes from an explicit option, or else from a per-workspace MD5 hash under
 * the OS cache directory. workspaceState assembles a WorkspaceState over one RocksDB snapshot,
 * layering open documents over the stored file index and file tree.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.openapi.application.ApplicationNamesInfo
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.api.AnalyzerProjectConfig
import com.jetbrains.analyzer.api.FileIndex
import com.jetbrains.analyzer.api.FileTree
import com.jetbrains.analyzer.api.ThrowingGistStorage
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.AnalyzerDocumentCache
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.analyzer.bootstrap.AnalyzerPsiCacheImpl
import com.jetbrains.analyzer.bootstrap.CachePolicy
import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot
import com.jetbrains.analyzer.index.overlayWith
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace
import com.jetbrains.lsp.protocol.InitializeParams
import fleet.util.Os
import fleet.util.async.Resource
import fleet.util.async.resource
import java.lang.invoke.MethodHandles
import java.nio.file.Path
import java.security.MessageDigest
import kotlin.io.path.Path
import org.rocksdb.ReadOptions
import org.rocksdb.Snapshot

/**
 * Keyed by the enclosing class found through a MethodHandles lookup, so no class name is written
 * out.
 */
internal val LOG: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())

fun lsServer(
  analyzer: Analyzer,
  lsServerConfig: LSServerConfig,
  initProgress: (message: String) -> Unit = {},
): Resource<LSServer> =
  resource { onServerStarted ->
    val initializeParams = lsServerConfig.initializeParams
    val analysisPluginSet = lsServerConfig.analysisPluginSet
    val writePluginSet = lsServerConfig.writePluginSet
    val debuggerPluginSet = lsServerConfig.debuggerPluginSet
    val indexingPluginSet = lsServerConfig.indexingPluginSet
    // Components are built from the config data, and their analyzer context inits are reused below
    // for the indexer project.
    val components = WorkspaceComponents.create(lsServerConfig.workspaceComponents, lsServerConfig.configData)

    // This id goes to openWorkspace, while the indexer project below is given its own fresh
    // AnalyzerProjectId.
    val projectId = AnalyzerProjectId()
    val indexingCtxInits = components.analyzerContextInits(AnalyzerContextKind.INDEXING(null))

    // the indexer project gets its own id, separate from the one handed to the server
    val indexerProjectResource = analyzer.project(
      AnalyzerProjectConfig(
        indexingPluginSet,
        AnalyzerProjectId(),
        FileTree.forIndexing,
        FileIndex.throwing,
        WorkspaceModelSnapshot.empty(),
        AnalyzerPsiCacheImpl.empty { CachePolicy.NO_CACHE },
        AnalyzerDocumentCache.empty(),
        ThrowingGistStorage,
        indexingCtxInits.applicationInits,
        indexingCtxInits.projectInits,
      )
    )
    // Reported after the indexer project resource is created and before it is opened.
    initProgress("Starting indexer")

    // openWorkspace runs inside use, so the indexer project stays open while it runs; it gets both
    // the opened project and the resource itself.
    indexerProjectResource.use { indexerProject ->
      openWorkspace(
        initializeParams = initializeParams,
        analysisPluginSet = analysisPluginSet,
        writePluginSet = writePluginSet,
        debuggerPluginSet = debuggerPluginSet,

        analyzer = analyzer,
        initialWorkspaceComponents = components,
        projectId = projectId,

        context = indexerProject,
        indexerContext = indexerProjectResource,
        initProgress = initProgress,
        cc = onServerStarted,
      )
    }
  }

/**
 * Nothing is copied here: each read of project goes back to analyzerProject.project.
 */
fun analysisContext(analyzerProject: AnalyzerContext): LSAnalysisContext =
  object : LSAnalysisContext {
    override val project: Project get() = analyzerProject.project
  }

/**
 * Without the JvmName, this extension and the function above would both compile to the same JVM
 * signature with one AnalyzerContext parameter.
 */
@JvmName("analysisContextOfContext")
fun AnalyzerContext.analysisContext(): LSAnalysisContext = analysisContext(this)

/**
 * An indexDir given in the initialize options wins, and only otherwise is a path computed.
 */
fun InitializeParams.resolveIndexDir(): Path {
  val options = InitializeOptions.get(this)
  return options.indexDir ?: computeIndexDir(this)
}

private fun computeIndexDir(initializeParams: InitializeParams): Path {
  // Folder URIs are sorted before hashing, so [b, a] and [a, b] give the same directory; rootUri
  // and rootPath are added only when present.
  val md = MessageDigest.getInstance("MD5")
  initializeParams.workspaceFolders?.map { it.uri }?.sorted()?.forEach { uri ->
    md.update(uri.toString().toByteArray())
  }
  initializeParams.rootUri?.let { md.update(it.toString().toByteArray()) }
  initializeParams.rootPath?.let { md.update(it.toByteArray()) }

  // Each of the 16 digest bytes becomes two lowercase hex digits, giving a 32-character directory
  // name.
  val hash = md.digest().joinToString("") { "%02x".format(it) }

  val home = Path(System.getProperty("user.home"))
  // macOS uses ~/Library/Caches; Windows uses LOCALAPPDATA, falling back to ~/AppData/Local when
  // it is unset or empty; all other systems use XDG_CACHE_HOME or ~/.cache.
  val baseDir = when {
    Os.INSTANCE.isMac -> home.resolve("Library").resolve("Caches")
    Os.INSTANCE.isWindows -> {
      val localAppData = System.getenv("LOCALAPPDATA")
      if (!localAppData.isNullOrEmpty()) Path(localAppData) else home.resolve("AppData").resolve("Local")
    }
    else -> { // Linux/Unix
      val xdgCache = System.getenv("XDG_CACHE_HOME")
      if (!xdgCache.isNullOrEmpty()) Path(xdgCache) else home.resolve(".cache")
    }
  }

  // For example, on Linux without XDG_CACHE_HOME this gives
  // ~/.cache/JetBrains/analyzer/workspaces/<hash>/index/<product>, so different products keep
  // separate indexes.
  return baseDir
    .resolve("JetBrains")
    .resolve("analyzer")
    .resolve("workspaces")
    .resolve(hash)
    .resolve("index")
    .resolve(getProductName())
}

private fun getProductName(): String {
  return ApplicationNamesInfo.getInstance().productName
}

internal fun workspaceState(
  workspace: Workspace,
  snapshot: Snapshot,
  state: TransientState,
  documentIndexer: AnalyzerContext,
): Resource<WorkspaceState> =
  resource { resourceSink ->
    ReadOptions()
      .setSnapshot(snapshot)
      .use { readOptions ->
        // iteration with these options stays within the prefix of the seek key
        ReadOptions(readOptions).setPrefixSameAsStart(true).setTotalOrderSeek(false).use { prefixReadOptions: ReadOptions ->
          val fileIndex = workspace.index.fileIndex(
            readOptions,
            prefixReadOptions,
            state.fileIdMapping,
            state.fileIdMapping,
            state.mappingsCache,
          )
          // Indexed data for open documents is layered over the stored file index.
          val index = fileIndex.overlayWith(state.documents.index(documentIndexer, state.workspaceModel))
          // The file tree combines the stored tree with open document texts and the open-document
          // trie, while the other fields come straight from the transient state.
          resourceSink(
            WorkspaceState(
              workspaceModel = state.workspaceModel,
              fileIndex = index,
              fileTree = FileTreeWithOpenDocuments(
                delegate = workspace.tree.fileTree(readOptions, workspace.contentStorage, state.fileIdMapping),
                documentTexts = state.documents.textByFileUrl,
                openDocuments = state.documents.openDocumentTrie
              ),
              psiCache = state.psiCache,
              documentCache = state.documentCache,
              gistStorage = state.gistStorage,
              workspaceComponents = state.components
            )
          )
        }
      }
  }
