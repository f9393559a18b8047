/*
 * Starts the server program through TestServer with command-line flags and JVM properties,
 * initializes it on a small workspace, and checks what its background jobs leave behind.
 * initialize sends `initialize`, then `initialized`, and returns the result. shutDown sends
 * `shutdown` and `exit` and waits for the process to end. Tests read the requests recorded by
 * local endpoints, the notifications on the wire, or files under dir.
 */
package com.intellij.ls.server.jobs

import com.intellij.ls.server.LocalEndpoint
import com.intellij.ls.server.LspWire
import com.intellij.ls.server.TestServer
import java.net.URLDecoder
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import kotlin.io.path.createDirectories
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.readLines
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import kotlinx.serialization.json.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/**
 * The server's own jobs, reached from the real start (`Main` in a child process) as a client and
 * the servers it talks to see them: usage statistics, error reports, the update notice, the log
 * file path and the RocksDB statistics request. The servers that can't be had (error-report
 * tracker, updates feed) are [LocalEndpoint]s set through the code's own url properties.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ServerJobsTest {
  /**
   * The shared root for the workspace, the index and the server's system folder, where statistics
   * events and logs are found.
   */
  @TempDir
  lateinit var dir: Path

  /** A small Java workspace: src/main/java/p/A.java, plus [extra] files. */
  private fun workspace(vararg extra: Pair<String, String>): Path = dir.resolve("workspace").also { ws ->
    ws.resolve("src/main/java/p").createDirectories().resolve("A.java").writeText("package p;\n\npublic class A {}\n")
    // Extra files go at the workspace root, for example a MODULE.bazel that makes the workspace a
    // Bazel one.
    extra.forEach { (name, text) -> ws.resolve(name).writeText(text) }
  }

  /**
   * indexDir always points under dir. The options lambda appends further options to the same
   * initializationOptions object, for example collectRocksDbStatistics.
   */
  private fun TestServer.initialize(ws: Path, client: String = "test client", options: JsonObjectBuilder.() -> Unit = {}): JsonObject {
    val uri = "file://$ws"
    val response = wire.request("initialize", buildJsonObject {
      put("processId", ProcessHandle.current().pid())
      putJsonObject("clientInfo") { put("name", client) }
      put("rootUri", uri)
      putJsonObject("capabilities") {}
      putJsonArray("workspaceFolders") { addJsonObject { put("uri", uri); put("name", "workspace") } }
      putJsonObject("initializationOptions") { put("indexDir", dir.resolve("index").toString()); options() }
    })
    // `initialized` is sent even when the response is an error, before the check below fails the
    // test.
    wire.notify("initialized", buildJsonObject {})
    return assertNotNull(response["result"] as? JsonObject, "initialize failed: $response\n${log.readText()}")
  }

  /** `shutdown` and `exit`: the server ends on its own, releasing (flushing) what it holds. */
  private fun TestServer.shutDown() {
    // On failure the whole server log is the message.
    assertEquals(JsonNull, wire.request("shutdown")["result"], log.readText())
    wire.notify("exit")
    assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the server did not end after exit\n${log.readText()}")
  }

  /**
   * Waits for the first window/logMessage whose text starts with prefix and returns its full text,
   * prefix included.
   */
  private fun LspWire.logMessage(prefix: String): String =
    awaitNotification("window/logMessage") { it.getValue("message").jsonPrimitive.content.startsWith(prefix) }
      .getValue("message").jsonPrimitive.content

  @Test
  fun `usage statistics are recorded in the statistics folder`() {
    TestServer(dir, "--stdio", "--data-sharing", "test").use { server ->
      server.initialize(workspace(), client = "Visual Studio Code")
      server.shutDown()
    }
    // Events are read only after shutDown and use have ended the server, so the logger has already
    // been closed.
    val events = dir.resolve("system/fus/events").listDirectoryEntries().flatMap { it.readLines() }
      .map { Json.parseToJsonElement(it).jsonObject.getValue("event").jsonObject }
    // single requires exactly one server.created event.
    val created = events.single { it.getValue("id").jsonPrimitive.content == "server.created" }
    assertEquals(JsonPrimitive("vscode"), created.getValue("data").jsonObject["client_name"])
  }

  @Test
  fun `an error logged in the server is reported to the configured endpoint`() {
    LocalEndpoint { 200 to "SCR-1".toByteArray() }.use { endpoint ->
      val properties = mapOf("ea.diagnostic.endpoint" to endpoint.url("/trackerRpc/idea/createScr"))
      // The full data-sharing level is used so that the logged error gets posted.
      TestServer(dir, "--stdio", "--data-sharing", "full", properties = properties).use { server ->
        // A Bazel workspace whose project view "file" is a folder: its import fails, and the failure is logged as an error.
        val ws = workspace("MODULE.bazel" to "module(name = \"broken\")\n")
        // The project view path is created as a folder, so reading it as a file fails.
        ws.resolve(".ls.bazelproject").createDirectories()
        server.initialize(ws)
        val request = assertNotNull(endpoint.requests.poll(60, TimeUnit.SECONDS), "no report was posted\n${server.log.readText()}")
        assertEquals("POST", request.method)
        val form = String(GZIPInputStream(request.body.inputStream()).readBytes()).split('&')
          .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8) }
        assertEquals("language-server", form["report.automatic.source"])
        // The stack trace begins with the IOException the broken import raised.
        assertTrue(form.getValue("error.stacktrace").startsWith("java.io.IOException: Is a directory"), form.toString())
      }
    }
  }

  @Test
  fun `a newer build in the updates feed is announced to the client`() {
    val feed = """<products><product name="Language Server"><code>LS</code><channel id="LS-RELEASE" status="release">
      <build number="243.50" version="2024.3.1"/>
      <build number="243.200" version="2024.3.5"><button name="Download" url="https://download.example/243.200" download="true"/></build>
      </channel></product></products>""".toByteArray()
    LocalEndpoint { 200 to feed }.use { feedServer ->
      val properties = mapOf("intellij.updates.url" to feedServer.url("/updates.xml"), "idea.build.number" to "LS-243.100")
      TestServer(dir, "--stdio", properties = properties).use { server ->
        server.initialize(workspace())
        // The checker waits its first-check delay (a minute) before fetching the feed.
        val update = server.wire.awaitNotification("intellij/updateAvailable")
        assertEquals("LS-243.100", update.getValue("currentBuild").jsonPrimitive.content)
        assertEquals("LS-243.200", update.getValue("newBuild").jsonPrimitive.content)
        assertEquals("https://download.example/243.200", update.getValue("downloadUrl").jsonPrimitive.content)
        // The feed request carries the current build in its query, and exactly one request was
        // made.
        assertTrue("build=LS-243.100" in feedServer.requests.single().uri.rawQuery, feedServer.requests.toString())
      }
    }
  }

  @Test
  fun `the log file path is sent to the client after initialize`() {
    val logDir = dir.resolve("logs")
    TestServer(dir, "--stdio", "--log-dir", logDir.toString()).use { server ->
      server.initialize(workspace())
      // The message text minus its prefix is the log file's path.
      val logFile = Path.of(server.wire.logMessage("Log file: ").removePrefix("Log file: "))
      assertTrue(logFile.startsWith(logDir), "$logFile")
      // the server's own log lands there
      assertTrue("Got `initialize` request from" in logFile.readText(), logFile.readText())
      server.shutDown()
    }
  }

  @Test
  fun `the RocksDB statistics request is answered from the workspace's database`() {
    TestServer(dir, "--stdio").use { server ->
      server.initialize(workspace()) { put("collectRocksDbStatistics", true) }
      fun report(micros: Long) = server.wire.request("intellij/rocksDbStatisticsReport", buildJsonObject { put("indexingElapsedMicros", micros) })
      // 10_000_000 microseconds is ten seconds of indexing. The ratio is printed with six decimals
      // and a percent sign.
      val report = report(10_000_000).getValue("result").jsonPrimitive.content
      assertTrue(report.startsWith("RocksDB statistics\n"), report)
      assertTrue("  indexingElapsedMicros: 10000000\n" in report, report)
      assertTrue(Regex("  writeStallRatio: \\d+\\.\\d{6}%\n").containsMatchIn(report), report)
      // A zero elapsed time gives no ratio rather than a division by zero.
      assertTrue("  writeStallRatio: unknown\n" in report(0).getValue("result").jsonPrimitive.content)
      server.shutDown()
    }
  }
}
