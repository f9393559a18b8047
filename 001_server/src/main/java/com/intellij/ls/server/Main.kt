/*
 * Starts the language server process. The command line becomes a ServerLaunchConfig, then native
 * libraries and logging are set up, and nested resources (error reporter, usage statistics, update
 * checker, analyzer) are opened around the transport the protocol selects. Each connection from
 * that transport is served with connectionHandlers, which answer only `initialize` until the
 * server it starts is ready, and then pass every message to that server's handlers. The JvmName
 * makes the entry class `com.intellij.ls.server.Main`, the name the start command uses.
 */
@file:JvmName("Main")

package com.intellij.ls.server

import com.intellij.ls.server.diagnostic.asResource
import com.intellij.ls.server.diagnostic.diogenReporter
import com.intellij.ls.server.fus.FusLogger
import com.intellij.ls.server.fus.fusLogger
import com.intellij.ls.server.logging.FileLoggerConfiguration
import com.intellij.ls.server.logging.initServerLogger
import com.intellij.ls.server.requests.core.AnalyzerLspServerImpl
import com.intellij.ls.server.requests.core.analyzerLspServer
import com.intellij.ls.server.update.UpdateChecker
import com.intellij.ls.server.update.updateChecker
import com.intellij.openapi.diagnostic.LogLevel
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.api.withAnalyzer
import com.jetbrains.analyzer.filewatcher.FileWatcher
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.ls.api.features.impl.bazel.BazelLanguageServerExtension
import com.jetbrains.ls.api.features.impl.java.JavaLanguageServerExtension
import com.jetbrains.ls.features.impl.spring.config.SpringConfigExtension
import com.jetbrains.lsp.implementation.LspConnection
import com.jetbrains.lsp.implementation.LspHandlers
import com.jetbrains.lsp.implementation.StreamLspConnection
import com.jetbrains.lsp.implementation.lspClient
import com.jetbrains.lsp.implementation.lspHandlers
import com.jetbrains.lsp.implementation.lspScope
import com.jetbrains.lsp.implementation.serveLsp
import com.jetbrains.lsp.protocol.Initialize
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicReference
import kotlin.system.exitProcess
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.rocksdb.RocksDB

/**
 * Appended to the argument errors raised in parseCommandLine, so the message printed before exit
 * code 2 shows the accepted flags.
 */
private const val USAGE = """Usage: server [--stdio | --tcp-server HOST:PORT [--multi-client] | --tcp-client HOST:PORT]
              [--system-dir DIR] [--log-dir DIR] [--data-sharing none|test|anonymous|full] [--region not_set|china|other]
The native file-watcher library's folder is read from the system property filewatcher.lib.dir."""

/** The Java, Spring and Bazel features and importers the server is built with. */
fun serverConfiguration(): LSConfiguration = LSConfiguration(
  listOf(
    JavaLanguageServerExtension.getConfiguration(),
    SpringConfigExtension().getConfiguration(),
    BazelLanguageServerExtension.getConfiguration(),
  )
)

/**
 * Flags are read left to right, and a later transport flag replaces an earlier one: `--stdio
 * --tcp-client h:1` ends as TcpClient. Unknown `--data-sharing` or `--region` values make
 * `valueOf` throw IllegalArgumentException after uppercasing, without the usage text.
 */
fun parseCommandLine(args: Array<String>): ServerLaunchConfig {
  var protocol: ProtocolConfig = ProtocolConfig.Stdio
  var multiClient = false
  var systemDir = Path.of(System.getProperty("java.io.tmpdir"), "java-language-server")
  var logDir: Path? = null
  var dataSharing = DataSharingLevel.NONE
  var region = Region.NOT_SET
  val rest = args.iterator()
  // Consumes the argument after a flag as its value; a flag at the end of the arguments has none
  // and throws.
  fun value(flag: String) = if (rest.hasNext()) rest.next() else throw IllegalArgumentException("$flag needs a value\n$USAGE")
  // Splits at the last colon, so "localhost:5007" gives ("localhost", 5007) and "::1:80" gives
  // ("::1", 80). "5007" fails on the missing colon even though it parses as a port, and "host:x"
  // fails because the port is null.
  fun hostPort(flag: String): Pair<String, Int> = value(flag).let {
    val port = it.substringAfterLast(':').toIntOrNull()
    require(':' in it && port != null) { "$flag expects HOST:PORT, got '$it'\n$USAGE" }
    it.substringBeforeLast(':') to port
  }
  while (rest.hasNext()) {
    when (val flag = rest.next()) {
      "--stdio" -> protocol = ProtocolConfig.Stdio
      "--tcp-server" -> hostPort(flag).let { (host, port) -> protocol = ProtocolConfig.TcpServer(host, port, false) }
      "--multi-client" -> multiClient = true
      "--tcp-client" -> hostPort(flag).let { (host, port) -> protocol = ProtocolConfig.TcpClient(host, port) }
      "--system-dir" -> systemDir = Path.of(value(flag))
      "--log-dir" -> logDir = Path.of(value(flag))
      "--data-sharing" -> dataSharing = DataSharingLevel.valueOf(value(flag).uppercase())
      "--region" -> region = Region.valueOf(value(flag).uppercase())
      else -> throw IllegalArgumentException("Unknown option '$flag'\n$USAGE")
    }
  }
  // Applied after the loop, so `--multi-client` may come before or after `--tcp-server`, but any
  // other final transport is rejected.
  if (multiClient) protocol = (protocol as? ProtocolConfig.TcpServer)?.copy(isMultiClient = true)
                              ?: throw IllegalArgumentException("--multi-client needs --tcp-server\n$USAGE")
  // Without `--log-dir`, logs go to the `log` folder of the system dir.
  return ServerLaunchConfig(protocol, systemDir, logDir ?: systemDir.resolve("log"), dataSharing, region)
}

fun main(args: Array<String>) {
  // Only argument errors are caught here; they print to stderr and exit with 2 before anything
  // native is loaded.
  val launchConfig = try {
    parseCommandLine(args)
  }
  catch (e: IllegalArgumentException) {
    System.err.println(e.message)
    exitProcess(2)
  }
  // In stdio mode System.out carries LSP messages only: anything else printed goes to stderr.
  val stdout = System.out
  // The saved stream is handed to serve, where only the Stdio transport writes to it.
  System.setOut(System.err)
  // A missing property throws IllegalStateException here, so the process fails before any logger
  // or connection exists.
  FileWatcher.initLibrary(Path.of(System.getProperty("filewatcher.lib.dir") ?: error("Set -Dfilewatcher.lib.dir to the native file-watcher library's folder")))
  // RocksDB's native library comes from its jar; once loaded, the loads from the lib folder are skipped.
  RocksDB.loadLibrary()
  // The logger is set up with the error reporter before the resources below open, so failures
  // while they start can be reported.
  val fileLoggerConfiguration = FileLoggerConfiguration(launchConfig.logDir)
  val diogen = diogenReporter(launchConfig.dataSharingLevel)
  initServerLogger(writeToStdout = false, LogLevel.INFO, fileLoggerConfiguration, diogenReporter = diogen)
  val config = serverConfiguration()
  val updates = updateChecker(launchConfig.systemDir.resolve("update-check.json"))
  // The nested `use` blocks close in reverse order when serving ends: the analyzer first, then the
  // update checker, statistics and error reporter.
  runBlocking {
    diogen.asResource(pluginSet = MainImpl.analysisPluginSet(config)).use {
      fusLogger(launchConfig.systemDir.resolve("fus"), launchConfig.dataSharingLevel, launchConfig.region).use { fus ->
        updates.use { updateChecker ->
          withAnalyzer(isUnitTestMode = false) { analyzer ->
            serve(launchConfig.protocol, stdout) { connection ->
              serveLsp(connection, connectionHandlers(analyzer, config, launchConfig, fileLoggerConfiguration.loggerFilePath, fus, updateChecker))
            }
          }
        }
      }
    }
  }
  // Ends the JVM even if threads started by the resources above are still alive.
  exitProcess(0)
}

/**
 * For Stdio the body runs once on the saved stdout and returns when that connection is done.
 */
private suspend fun serve(protocol: ProtocolConfig, stdout: java.io.OutputStream, body: suspend CoroutineScope.(LspConnection) -> Unit) =
  when (protocol) {
    ProtocolConfig.Stdio -> coroutineScope { body(StreamLspConnection(System.`in`, stdout)) }
    is ProtocolConfig.TcpServer -> tcpServer(protocol, body)
    is ProtocolConfig.TcpClient -> tcpClient(protocol, body)
  }

/**
 * The handlers of one connection: `initialize` starts the server (it lives as long as the
 * connection), after which the server's own handlers answer.
 */
internal fun connectionHandlers(
  analyzer: Analyzer,
  config: LSConfiguration,
  launchConfig: ServerLaunchConfig,
  logFile: Path,
  fusLogger: FusLogger,
  updateChecker: UpdateChecker,
): LspHandlers {
  // Null until `initialize` succeeds on this connection; the handlers below read it again for each
  // message.
  val server = AtomicReference<AnalyzerLspServerImpl?>()
  val initialize = lspHandlers {
    request(Initialize) { params ->
      val started = CompletableDeferred<AnalyzerLspServerImpl>()
      // The server lives in a coroutine of the connection's scope; awaitCancellation keeps `use`
      // open until that scope is cancelled, which then closes the server.
      lspScope.launch {
        try {
          analyzerLspServer(analyzer, config, launchConfig, params, lspClient, logFile, fusLogger, updateChecker).use {
            started.complete(it as AnalyzerLspServerImpl)
            awaitCancellation()
          }
        }
        catch (e: Throwable) {
          // A failure while starting answers `initialize` with it; a later one fails the connection.
          if (!started.completeExceptionally(e)) throw e
        }
      }
      // await returns the started server or rethrows its startup failure, which becomes the error
      // answer to `initialize`. The server is stored before the result is returned.
      started.await().also { server.set(it) }.initializeResult
    }
  }
  return object : LspHandlers {
    /**
     * Once the server is set, its handlers replace the `initialize` handlers entirely, including
     * for any later `initialize`.
     */
    override fun requestHandler(requestTypeName: String) = (server.get()?.handlers ?: initialize).requestHandler(requestTypeName)
    override fun notificationHandler(notificationTypeName: String) = (server.get()?.handlers ?: initialize).notificationHandler(notificationTypeName)
  }
}
