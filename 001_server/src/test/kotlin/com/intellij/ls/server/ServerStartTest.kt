/*
 * Starts the server program as a child process and drives it as an LSP client over stdio or a
 * loopback TCP socket. Each test first builds the `initialize` params with initializeParams. It
 * then starts a process through startServer, which records it in processes, and wraps the process
 * streams in an LspWire. Finally it calls initialize and then shutDown, in that order. The
 * `initialize` result is checked against the expected commands, code-action kinds and
 * semantic-token legend. The experimental indexDir it echoes shows whether the server took the
 * given options or fell back to the defaults.
 */
package com.intellij.ls.server

import java.net.InetAddress
import java.net.Socket
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.io.path.createDirectories
import kotlin.io.path.exists
import kotlin.io.path.readLines
import kotlin.io.path.readText
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/**
 * The real start (`Main`, in a child process on the test class path) driven by a client over its
 * transports: the `initialize`, `initialized`, `shutdown`, `exit` round trip.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ServerStartTest {
  /**
   * JUnit gives each test a fresh folder. The workspace, the index, the caches and the server's
   * stderr file all live under it, so tests share no state.
   */
  @TempDir
  lateinit var dir: Path

  /**
   * Every process started by startServer is kept here, so stopServers can end any server that a
   * failed assertion left running.
   */
  private val processes = mutableListOf<Process>()

  private val workspaceUri get() = "file://" + dir.resolve("workspace").createDirectories()
  /**
   * This file is read as the server's stderr. The TCP test polls it for the listening line, and
   * failure messages append its text.
   */
  private val serverLog get() = dir.resolve("server-stderr.txt")

  @AfterEach
  fun stopServers() {
    // This also runs after passing tests, where the process has already ended after `exit`.
    processes.forEach { it.destroyForcibly() }
  }

  /** Starts the program as its start command does, with caches (the default index folder) under [dir]. */
  private fun startServer(vararg args: String): Process = TestServer(dir, *args).process.also { processes += it }

  /**
   * The workspace is both the rootUri and the single workspace folder, the client capabilities are
   * empty, and the given options go in unchanged as initializationOptions.
   */
  private fun initializeParams(options: JsonElement) = buildJsonObject {
    put("processId", ProcessHandle.current().pid())
    putJsonObject("clientInfo") { put("name", "test client") }
    put("rootUri", workspaceUri)
    putJsonObject("capabilities") {}
    putJsonArray("workspaceFolders") { addJsonObject { put("uri", workspaceUri); put("name", "workspace") } }
    put("initializationOptions", options)
  }

  /** `initialize`; the result must be a result, not an error. */
  private fun LspWire.initialize(params: JsonObject): JsonObject {
    val response = request("initialize", params)
    // assertNotNull returns its checked argument, so the result object is the return value. On an
    // error response the failure message carries the response and the whole server log.
    return assertNotNull(response["result"] as? JsonObject, "initialize failed: $response\n${serverLog.readText()}")
  }

  /** `initialized`, `shutdown` and `exit`; then the process ends on its own, with status 0. */
  private fun LspWire.shutDown(process: Process) {
    // The calls must come in this order: `initialized`, then `shutdown` (whose result must be JSON
    // null), then `exit`. exitValue is read only after waitFor reports that the process ended
    // within 30 seconds.
    notify("initialized", buildJsonObject {})
    assertEquals(JsonNull, request("shutdown")["result"])
    notify("exit")
    assertTrue(process.waitFor(30, TimeUnit.SECONDS), "the server did not end after exit")
    assertEquals(0, process.exitValue())
  }

  /** The capabilities that `initialize` derives from the configuration: commands, code-action kinds, semantic-token legend. */
  private fun assertConfiguredCapabilities(result: JsonObject) {
    val capabilities = result.getValue("capabilities").jsonObject
    val extract = listOf("refactor.extract.variable", "refactor.extract.field", "refactor.extract.constant", "refactor.extract.function")
    // Each of the four extract kinds appears both as a command, after the two fix commands, and as
    // a code-action kind, after quickfix. List equality also fixes their order.
    assertEquals(listOf("jetbrains.applyFix", "jetbrains.java.completion.apply") + extract, capabilities.strings("executeCommandProvider", "commands"))
    assertEquals(listOf("quickfix") + extract, capabilities.strings("codeActionProvider", "codeActionKinds"))
    val legend = capabilities.getValue("semanticTokensProvider").jsonObject.getValue("legend").jsonObject
    assertEquals(listOf("namespace", "class", "enum", "interface", "struct", "typeParameter", "parameter", "variable", "property", "enumMember",
                        "decorator"), legend.strings("tokenTypes"))
    assertEquals(listOf("declaration", "readonly", "static", "abstract", "modification", "defaultLibrary"), legend.strings("tokenModifiers"))
  }

  /**
   * The keys are walked from this object, each step reading the named member as an object, and the
   * last member is read as an array of strings. For example, strings("codeActionProvider",
   * "codeActionKinds") reads capabilities.codeActionProvider.codeActionKinds. A missing key throws
   * and fails the test.
   */
  private fun JsonObject.strings(vararg path: String): List<String> =
    path.fold(this as JsonElement) { e, key -> e.jsonObject.getValue(key) }.jsonArray.map { it.jsonPrimitive.content }

  @Test
  fun `over stdio, initialize answers with the configured capabilities and exit ends the process`() {
    val indexDir = dir.resolve("index").toString()
    val params = initializeParams(buildJsonObject { put("indexDir", indexDir) })
    val process = startServer("--stdio")
    val wire = LspWire(process.inputStream, process.outputStream)
    val result = wire.initialize(params)
    assertConfiguredCapabilities(result)
    // The echoed indexDir equals the option that was sent, showing the options were taken as
    // given.
    assertEquals(JsonPrimitive(indexDir), result.getValue("capabilities").jsonObject.getValue("experimental").jsonObject["indexDir"])
    wire.shutDown(process)
  }

  @Test
  fun `over a TCP socket on 127_0_0_1, the same round trip works`() {
    val params = initializeParams(buildJsonObject { put("indexDir", dir.resolve("index").toString()) })
    // generateSequence never ends on its own. The polling (every 50 ms) stops only when a log line
    // yields a port, or when the class's 180-second timeout cuts it short.
    val process = startServer("--tcp-server", "127.0.0.1:0")
    // The server prints its address once it listens; port 0 lets the system choose a free port.
    val port = generateSequence { Thread.sleep(50); serverLog.takeIf { it.exists() }?.readLines() }
      .mapNotNull { lines -> lines.firstNotNullOfOrNull { Regex("Server is listening on .*:(\\d+)").find(it)?.groupValues?.get(1)?.toInt() } }
      .first()
    // use closes the socket after shutDown, when the process has already ended.
    Socket(InetAddress.getLoopbackAddress(), port).use { socket ->
      val wire = LspWire(socket.getInputStream(), socket.getOutputStream())
      assertConfiguredCapabilities(wire.initialize(params))
      wire.shutDown(process)
    }
  }

  @Test
  fun `malformed initializationOptions start the server on the default options`() {
    val given = dir.resolve("given-index").toString()
    val process = startServer("--stdio")
    val wire = LspWire(process.inputStream, process.outputStream)
    // `projects` must be a list: the whole options object is dropped for the defaults
    val result = wire.initialize(initializeParams(buildJsonObject { put("indexDir", given); put("projects", 42) }))
    val indexDir = result.getValue("capabilities").jsonObject.getValue("experimental").jsonObject.getValue("indexDir").jsonPrimitive.content
    assertNotEquals(given, indexDir)
    // The given path lies in dir/given-index and the default lies under dir/cache, so these two
    // checks tell the default apart from the given value.
    assertTrue(Path.of(indexDir).startsWith(dir.resolve("cache")), indexDir)
    wire.shutDown(process)
  }
}
