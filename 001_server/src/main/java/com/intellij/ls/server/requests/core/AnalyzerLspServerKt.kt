/*
 * Builds the analyzer's language server from the client's initialize request, and starts the jobs
 * that run once the client is initialized. analyzerLspServer sends setup details to the client and
 * logs the request. It then rejects the request through checkEulaAccepted unless the bundled EULA
 * matches its expected hash and the client echoes that hash back. After that it starts the
 * initialization progress loop and runs the server. withCoroutineContext re-wraps request and
 * notification handlers so they run in the server scope with a given context, and
 * launchInitializedJobs starts the import, diagnostics, indexing-progress and update jobs in the
 * LSP scope.
 */
package com.intellij.ls.server.requests.core

import com.intellij.ls.server.MainImpl
import com.intellij.ls.server.ServerLaunchConfig
import com.intellij.ls.server.fus.FusLogger
import com.intellij.ls.server.update.UpdateChecker
import com.intellij.ls.server.util.sendLogFilePathToClient
import com.intellij.ls.server.util.sendSystemInfoToClient
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.LoadingOrder
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.util.toLspUri
import com.jetbrains.ls.api.features.InitConfigurationEntry
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.ls.api.features.WorkspaceImporterEntry
import com.jetbrains.ls.api.features.decode
import com.jetbrains.ls.snapshot.api.impl.core.InitializeOptions
import com.jetbrains.ls.snapshot.api.impl.core.LSConfigurationData
import com.jetbrains.ls.snapshot.api.impl.core.LSServerConfig
import com.jetbrains.lsp.implementation.LspClient
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.implementation.LspHandlers
import com.jetbrains.lsp.implementation.LspNotificationHandler
import com.jetbrains.lsp.implementation.LspRequestHandler
import com.jetbrains.lsp.implementation.NotificationHandler
import com.jetbrains.lsp.implementation.RequestHandler
import com.jetbrains.lsp.implementation.ServerInitiatedProgresses
import com.jetbrains.lsp.implementation.lspScope
import com.jetbrains.lsp.implementation.throwLspError
import com.jetbrains.lsp.protocol.Initialize
import com.jetbrains.lsp.protocol.InitializeError
import com.jetbrains.lsp.protocol.InitializeParams
import com.jetbrains.lsp.protocol.InitializeResult
import com.jetbrains.lsp.protocol.LSP
import fleet.util.async.Resource
import fleet.util.async.use
import fleet.util.async.resource
import java.lang.invoke.MethodHandles
import java.nio.file.Path
import java.security.MessageDigest
import kotlin.coroutines.CoroutineContext
import kotlin.io.path.exists
import kotlin.io.path.readBytes
import kotlin.time.Duration.Companion.seconds
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * In a top-level initializer, lookupClass() returns the class that holds this file's top-level
 * code, so log lines are tagged with it.
 */
internal val LOG: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())

private const val EULA_HASH_RESOURCE = "/idea/EULA.hash"
/**
 * The expected hash is compared with this many leading hex characters of the SHA-256 digest. At
 * two characters per byte, 16 characters cover the first 8 of the digest's 32 bytes.
 */
private const val EULA_HASH_HEX_LENGTH = 16

/**
 * Each lookup builds a new wrapper around the handler found in the wrapped LspHandlers. An unknown
 * type name still returns null, so the caller sees the same missing-handler result as before.
 */
internal fun LspHandlers.withCoroutineContext(context: CoroutineContext, serverScope: CoroutineScope): LspHandlers {
  return object : LspHandlers {
    override fun requestHandler(requestTypeName: String): LspRequestHandler<*, *, *>? {
      val handler = this@withCoroutineContext.requestHandler(requestTypeName) ?: return null
      return LspRequestHandler(handler.requestType, handler.requestHandlerWrapper(context, serverScope, requestTypeName))
    }

    override fun notificationHandler(notificationTypeName: String): LspNotificationHandler<*>? {
      val handler = this@withCoroutineContext.notificationHandler(notificationTypeName) ?: return null
      return LspNotificationHandler(handler.notificationType,
                                    handler.notificationHandlerWrapper(context, serverScope, notificationTypeName))
    }
  }
}

private fun <R, RP, RR> LspRequestHandler<R, RP, RR>.requestHandlerWrapper(
  context: CoroutineContext, serverScope: CoroutineScope, requestTypeName: String,
): RequestHandler<RP, RR> {
  return RequestHandler {
    // The handler runs as a child of serverScope in the handlers context, while await ties the
    // reply to this request; cancelling the request cancels the handler too.
    val reply = serverScope.async(context + CoroutineName(requestTypeName)) { this@requestHandlerWrapper(it) }
    try {
      reply.await()
    }
    finally {
      // The reply runs in serverScope, not as a child of the caller, so the caller's cancellation
      // does not reach it by itself. Cancelling here in finally is what stops it when await is
      // cancelled; after a normal completion the call does nothing.
      reply.cancel()
    }
  }
}

private fun <R> LspNotificationHandler<R>.notificationHandlerWrapper(
  context: CoroutineContext, serverScope: CoroutineScope, notificationTypeName: String,
): NotificationHandler<R> {
  return NotificationHandler {
    // Notifications do not wait: launch returns at once and the handler runs on in serverScope, in
    // the handlers context, after this wrapper completes.
    serverScope.launch(context + CoroutineName(notificationTypeName)) { this@notificationHandlerWrapper(it) }
  }
}

private fun checkEulaAccepted(initializeParams: InitializeParams) {
  // The leading slash makes the path absolute on the classpath. Trimming and lowercasing let a
  // stored hash with a trailing newline or upper-case hex still match.
  val expectedHash = EulaClasspathResources::class.java.getResource(EULA_HASH_RESOURCE)
    ?.readText()?.trim()?.lowercase()
    ?: return // no bundled EULA hash: nothing to check
  val eulaFile = PathManager.getHomeDir().resolve("EULA.txt")
  if (!eulaFile.exists()) {
    Initialize.throwLspError(
      "Bundle is malformed: EULA.txt is missing.",
      InitializeError(false),
      -32803
    )
  }
  // A missing EULA.txt has already thrown, so the file is read only once it is known to exist. All
  // three failures raise the same error code with InitializeError(false), which aborts initialize.
  val bundledFileHash = MessageDigest.getInstance("SHA-256")
    .digest(eulaFile.readBytes())
    .joinToString(separator = "") { it.toHexString() }
    .substring(0, EULA_HASH_HEX_LENGTH)
  if (bundledFileHash != expectedHash) {
    Initialize.throwLspError(
      "Bundled EULA.txt is modified: hash `${bundledFileHash}` does not match expected `${expectedHash}`.",
      InitializeError(false),
      -32803
    )
  }
  val acceptedHash = InitializeOptions.get(initializeParams).eulaHash?.lowercase()
  if (acceptedHash == expectedHash) {
    return
  }
  Initialize.throwLspError(
    "Bundled license agreement (EULA.txt) is not accepted: expected hash $expectedHash, got ${acceptedHash ?: "<none>"}." +
      " Pass the accepted EULA hash as `eulaHash` in LSP initializationOptions.",
    InitializeError(false),
    -32803
  )
}

/**
 * The order matters: the client gets run, system and log-file info, and the request is logged,
 * before the EULA check. A rejected initialize therefore still leaves those traces.
 * initializeResult is computed only after the check passes.
 */
fun analyzerLspServer(
  analyzer: Analyzer,
  config: LSConfiguration,
  launchConfig: ServerLaunchConfig,
  initializeParams: InitializeParams,
  lspClient: LspClient,
  logFile: Path,
  fusLogger: FusLogger,
  updateChecker: UpdateChecker,
): Resource<AnalyzerLspServer> = resource { cc ->
  lspClient.sendRunConfigurationInfoToClient(launchConfig)

  lspClient.sendSystemInfoToClient()
  lspClient.sendLogFilePathToClient(logFile)

  // A client that sends no clientInfo is logged as "unknown".
  val clientInfoString: String = initializeParams.clientInfo?.toString() ?: "unknown"

  LOG.info(
    "Got `initialize` request from $clientInfoString\nparams:\n" +
    LSP.json.encodeToString(InitializeParams.serializer(), initializeParams)
  )
  checkEulaAccepted(initializeParams)

  val result = initializeResult(config, initializeParams)

  LOG.info("InitializeResult:\n" + LSP.json.encodeToString(InitializeResult.serializer(), result))

  // The progress loop reads this flow, and it starts with a message so the client sees progress
  // before indexing reports anything. The loop is cancelled once runLspServer returns.
  val indexingProgress = MutableStateFlow<String?>("Initializing IntelliJ")
  launch {
    initializeServer(lspClient, initializeParams, indexingProgress)
  }.use {
    runLspServer(analyzer, initializeParams, config, indexingProgress, fusLogger, cc, result, lspClient, updateChecker)
  }
}

internal fun launchInitializedJobs(
  context: LspHandlerContext,
  server: LSServer,
  config: LSConfiguration,
  initializeParams: InitializeParams,
  serverProgresses: ServerInitiatedProgresses,
  pendingWorkspaceImports: MutableStateFlow<PersistentList<ReloadWorkspaceEvent>>,
  fusLogger: FusLogger,
  updateChecker: UpdateChecker,
) {
  context.lspScope.launch(CoroutineName("Project import")) {
    // The roots are taken from the first source present: workspaceFolders, then rootUri, then
    // rootPath converted to an LSP URI. A non-null but empty workspaceFolders list gives no roots
    // and does not fall back.
    val roots = initializeParams.workspaceFolders?.map { it.uri }
                ?: initializeParams.rootUri?.let { listOf(it.uri) }
                ?: initializeParams.rootPath?.let { listOf(Path.of(it).toLspUri()) }
                ?: listOf()

    // The importers are sorted first, and associate keeps insertion order, so later code sees them
    // in loading order. If two entries share an id, the later one replaces the earlier one's
    // importer but keeps the first one's position.
    val importers = config.entries.asSequence()
      .filterIsInstance<WorkspaceImporterEntry>()
      .sortByLoadingOrder { id to order }
      .associate { it.id to it.importer }
    val initializeOptions = InitializeOptions.get(initializeParams)
    val event = ReloadWorkspaceEvent(CompletableDeferred())
    // This is started as a child of the import coroutine with the same event that the branch below
    // either completes or queues.
    launch { awaitInitialReloadAndNotify(event, server, context) }
    // In tests the import is skipped by completing the event directly. It is never added to the
    // pending list, so ReloadWorkspaceEventsHandler has nothing from it to process.
    if (initializeOptions.skipWorkspaceCreationForTests) {
      event.deferred.complete(Unit)
    } else {
      pendingWorkspaceImports.update { it.add(event) }
    }
    // collectLatest cancels the handler still running for the previous list when a new list
    // arrives. Because the source is a StateFlow, identical successive lists are not emitted
    // again.
    pendingWorkspaceImports.collectLatest {
      ReloadWorkspaceEventsHandler(initializeOptions, event, pendingWorkspaceImports, serverProgresses, roots, initializeParams, importers, context, server, fusLogger)(it)
    }
  }

  // When the client supports diagnostics refresh, index updates are debounced by one second, so a
  // burst of updates less than a second apart yields only the last one. If the client has neither
  // capability, no diagnostics job is started.
  if (initializeParams.capabilities.workspace?.diagnostics?.refreshSupport == true) {
    context.lspScope.launch(CoroutineName("Diagnostics refresh")) {
      server.indexUpdated
        .debounce(1.seconds)
        .collect(context.indexUpdatedCollector())
    }
  } else if (initializeParams.capabilities.textDocument?.publishDiagnostics != null) {
    // clients without diagnostics refresh support get the diagnostics published to them
    context.lspScope.launch(CoroutineName("Publish diagnostics")) {
      // Publishing runs in the server's handlers context, the same context the wrapped handlers
      // use.
      withContext(server.handlersContext) {
        server.publishDiagnostics(context, config)
      }
    }
  }

  context.lspScope.launch(CoroutineName("Indexing progress reporter")) {
    // This flow is local to the reporter and starts empty, unlike the initialization flow in
    // analyzerLspServer. The collector below writes to it while reportIndexingProgress reads from
    // it.
    val indexingProgress = MutableStateFlow<String?>(null)
    launch { reportIndexingProgress(indexingProgress, serverProgresses) }
    server.indexingProgress.collect(indexingProgressCollector(indexingProgress))
  }

  context.lspScope.launch(CoroutineName("Server update notifier")) {
    // Null updates are dropped, so the collector only sees actual update values.
    updateChecker.update.filterNotNull().collect(context.updateCollector())
  }
}

fun lsServerConfig(
  initializeParams: InitializeParams,
  config: LSConfiguration,
): LSServerConfig {
  val analysisPlugins = MainImpl.analysisPluginSet(config)
  // Each call builds a separate set, so the analysis, write and indexing plugin sets do not share
  // instances.
  val writePlugins = MainImpl.analysisPluginSet(config)
  val indexingPlugins = MainImpl.analysisPluginSet(config)
  val debuggerPlugins = MainImpl.debuggerPluginSet(config)
  val workspaceComponents = MainImpl.workspaceComponents(config)
  // The arguments are positional, and the debugger set comes before the indexing set here even
  // though the locals are built in the other order. initializationOptions are decoded against
  // every InitConfigurationEntry in the configuration.
  return LSServerConfig(
    initializeParams,
    analysisPlugins,
    writePlugins,
    debuggerPlugins,
    indexingPlugins,
    workspaceComponents,
    LSConfigurationData.decode(
      initializeParams.initializationOptions,
      config.entries.filterIsInstance<InitConfigurationEntry>()
    )
  )
}

/**
 * Sorting is eager: the whole sequence is read into a list, sorted in place by LoadingOrder, and
 * unwrapped. The returned sequence therefore no longer depends on the source being lazy.
 */
private fun <R> Sequence<R>.sortByLoadingOrder(idToOrder: R.() -> Pair<String, String>): Sequence<R> {
  class OrderableWrapper<T>(
    val delegate: T,
    private val id: String,
    private val loadingOrder: LoadingOrder,
  ) : LoadingOrder.Orderable {
    override fun getOrderId(): String = id
    override fun getOrder(): LoadingOrder = loadingOrder
  }

  val ordered = map {
    val (id, order) = it.idToOrder()
    // an empty order string means the default order
    OrderableWrapper(it, id, LoadingOrder.readOrder(order.ifEmpty { null }))
  }.toMutableList()
  LoadingOrder.sortByLoadingOrder(ordered)
  return ordered.map { it.delegate }.asSequence()
}

/**
 * Java's formatter prints a negative Byte as its unsigned value, so -1 becomes "ff" and 10 becomes
 * "0a", always two lowercase digits.
 */
private fun Byte.toHexString(): CharSequence = "%02x".format(this)
