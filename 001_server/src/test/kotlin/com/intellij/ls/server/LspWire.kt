package com.intellij.ls.server

import java.io.BufferedInputStream
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlin.io.path.createDirectories
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlin.test.assertTrue

/** A client's end of an LSP connection: JSON-RPC messages with Content-Length headers. */
internal class LspWire(input: InputStream, private val output: OutputStream) {
  /**
   * Buffered because header lines are read one byte at a time.
   */
  private val input = BufferedInputStream(input)
  private var nextId = 1

  fun notify(method: String, params: JsonElement = JsonNull) =
    send(buildJsonObject { put("jsonrpc", "2.0"); put("method", method); put("params", params) })

  /** Sends a request and returns its response; the server's own requests meanwhile get [answers]. */
  fun request(method: String, params: JsonElement = JsonNull): JsonObject {
    // Ids start at 1 and rise with each request; the response is matched on this id.
    val id = nextId++
    send(buildJsonObject { put("jsonrpc", "2.0"); put("id", id); put("method", method); put("params", params) })
    while (true) {
      val message = receive() ?: error("the connection closed before the answer to $method")
      // A response has no "method". A server request has both "method" and "id" and is answered at
      // once. A notification is kept for awaitNotification. Responses to other ids are dropped.
      when {
        "method" !in message && (message["id"] as? JsonPrimitive)?.intOrNull == id -> return message
        "method" in message && "id" in message -> answer(message)
        "method" in message -> notifications += message
      }
    }
  }

  /** The server's own requests so far, and how they are answered (by default with a null result). */
  val serverRequests = mutableListOf<JsonObject>()
  /**
   * Set before the request that triggers the server's own requests; otherwise every one gets a
   * null result.
   */
  var answers: (JsonObject) -> JsonElement = { JsonNull }

  private fun answer(request: JsonObject) {
    serverRequests += request
    // The server's id is echoed as it came, string or number.
    send(buildJsonObject { put("jsonrpc", "2.0"); put("id", request.getValue("id")); put("result", answers(request)) })
  }

  /** The server's notifications read so far (while waiting for answers or in [awaitNotification]). */
  val notifications = mutableListOf<JsonObject>()

  /** Reads messages until a notification of [method] that [accept] takes arrives (or one already read); returns its params. */
  fun awaitNotification(method: String, accept: (JsonObject) -> Boolean = { true }): JsonObject {
    while (true) {
      // Notifications read earlier are checked first, so one that arrived while waiting for a
      // response is not missed. Only the first match is removed; later ones stay queued.
      notifications.firstOrNull { it["method"] == JsonPrimitive(method) && accept(it["params"]!!.jsonObject) }
        ?.let { notifications.remove(it); return it["params"]!!.jsonObject }
      val message = receive() ?: error("the connection closed before a $method notification")
      // A response to no pending request is skipped.
      if ("method" !in message) continue
      if ("id" in message) answer(message) else notifications += message
    }
  }

  private fun send(message: JsonObject) {
    // Content-Length counts the UTF-8 bytes, not characters: "é" adds 2.
    val bytes = message.toString().toByteArray()
    output.write("Content-Length: ${bytes.size}\r\n\r\n".toByteArray() + bytes)
    output.flush()
  }

  private fun receive(): JsonObject? {
    var length = -1
    while (true) {
      // End of stream: receive returns null, and the callers fail with the method they were
      // waiting for.
      val line = readLine() ?: return null
      // The empty line ends the headers. Headers other than Content-Length are ignored.
      if (line.isEmpty()) break
      if (line.startsWith("Content-Length:", ignoreCase = true)) length = line.substringAfter(':').trim().toInt()
    }
    return Json.parseToJsonElement(String(input.readNBytes(length))).jsonObject
  }

  /**
   * Reads a byte at a time so that nothing past the blank line is taken from the body. Bytes map
   * straight to chars because header lines are ASCII.
   */
  private fun readLine(): String? {
    val line = StringBuilder()
    while (true) {
      when (val c = input.read()) {
        -1 -> return null
        '\n'.code -> return line.toString().trimEnd('\r')
        else -> line.append(c.toChar())
      }
    }
  }
}

/**
 * The real start (`Main`, in a child process on the test class path, as the start command runs
 * it) with its caches and system folder under [dir], and the system [properties] given; the server's stderr goes to [log].
 */
internal class TestServer(private val dir: java.nio.file.Path, vararg args: String, properties: Map<String, String> = emptyMap()) : AutoCloseable {
  val log: java.nio.file.Path = dir.resolve("server-stderr.txt")
  /**
   * Same JVM and class path as the test. XDG_CACHE_HOME puts the default caches under dir/cache,
   * which ServerStartTest checks.
   */
  val process: Process = ProcessBuilder(
    java.nio.file.Path.of(System.getProperty("java.home"), "bin", "java").toString(),
    "-Dfilewatcher.lib.dir=" + System.getProperty("filewatcher.lib.dir"), *properties.map { (k, v) -> "-D$k=$v" }.toTypedArray(),
    "-cp", System.getProperty("java.class.path"),
    "com.intellij.ls.server.Main", *args, "--system-dir", dir.resolve("system").toString(),
  ).redirectError(log.toFile()).apply { environment()["XDG_CACHE_HOME"] = dir.resolve("cache").toString() }.start()

  /** The stdio connection (for a server started with `--stdio`). */
  val wire: LspWire by lazy { LspWire(process.inputStream, process.outputStream) }

  /** The result of a request; an error answer fails the test, with the server's stderr. */
  fun result(method: String, params: String): JsonElement {
    val response = wire.request(method, Json.parseToJsonElement(params))
    // On an error answer the message carries the response and the server's stderr.
    assertTrue("result" in response, "$method: $response\n${log.readText()}")
    return response.getValue("result")
  }

  /**
   * Writes the Java [file] with [text], initializes the server on [workspace] (diagnostics published),
   * opens the file; returns the capabilities once its diagnostics are published (the document is in).
   */
  fun openJava(workspace: java.nio.file.Path, file: java.nio.file.Path, text: String): JsonObject {
    file.parent.createDirectories()
    file.writeText(text)
    val root = "file://$workspace"
    // Declaring publishDiagnostics makes the server publish, which is what the wait below relies
    // on.
    val capabilities = result("initialize", """{"processId":${ProcessHandle.current().pid()},"rootUri":"$root","capabilities":{"textDocument":{"publishDiagnostics":{}}},
      "workspaceFolders":[{"uri":"$root","name":"workspace"}],"initializationOptions":{"indexDir":"${dir.resolve("index")}"}}""")
      .jsonObject.getValue("capabilities").jsonObject
    wire.notify("initialized", buildJsonObject {})
    wire.notify("textDocument/didOpen", Json.parseToJsonElement(
      """{"textDocument":{"uri":"file://$file","languageId":"java","version":1,"text":${JsonPrimitive(text)}}}"""))
    // Only the diagnostics of this file end the wait; others stay queued in notifications.
    wire.awaitNotification("textDocument/publishDiagnostics") { it["uri"] == JsonPrimitive("file://$file") }
    return capabilities
  }

  override fun close() {
    // No shutdown/exit round trip here; the process is killed.
    process.destroyForcibly()
  }
}
