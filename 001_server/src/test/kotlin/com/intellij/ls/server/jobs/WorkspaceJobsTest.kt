package com.intellij.ls.server.jobs

import com.intellij.ls.server.LspWire
import com.intellij.ls.server.TestServer
import com.jetbrains.ls.kotlinLsp.requests.core.ModCommandData
import com.jetbrains.lsp.protocol.LSP
import java.nio.file.Path
import kotlin.io.path.*
import kotlin.test.*
import kotlinx.serialization.json.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/**
 * Workspace import and reload, document sync and file watching, from the real start (`Main` in a
 * child process): a plain folder (no importer takes it) and a small Bazel workspace.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class WorkspaceJobsTest {
  @TempDir
  lateinit var dir: Path

  private val ws get() = dir.resolve("workspace")
  private val text = "package p;\n\npublic class A {\n  int x;\n}\n"
  private val uri get() = "file://" + ws.resolve("src/main/java/p/A.java")

  /**
   * Parent folders are created first, so nested paths like src/main/java/p can be written.
   */
  private fun write(name: String, content: String) = ws.resolve(name).apply { parent.createDirectories() }.writeText(content)
  private fun json(text: String) = Json.parseToJsonElement(text)
  private fun jp(s: String) = JsonPrimitive(s)
  /**
   * A missing key, a JSON null or a non-string value reads as "", so comparisons never throw.
   */
  private fun JsonObject.str(key: String) = this[key]?.jsonPrimitive?.contentOrNull.orEmpty()

  /** The server on [ws] (a Bazel workspace if [bazel]), initialized with [capabilities]. */
  private fun session(capabilities: String = "{}", bazel: Boolean = false, body: TestServer.(LspWire) -> Unit) = TestServer(dir, "--stdio").use { server ->
    write("src/main/java/p/A.java", text)
    // The build files are written before initialize, so the import finds a Bazel workspace from
    // the start.
    if (bazel) {
      write("MODULE.bazel", "module(name = \"demo\")\n")
      write("BUILD.bazel", "java_library(\n    name = \"lib\",\n    srcs = glob([\"src/main/java/**/*.java\"]),\n)\n")
    }
    val root = "file://$ws"
    // The capabilities text is spliced in as raw JSON and must itself be valid JSON.
    val response = server.wire.request("initialize", json("""{"rootUri": "$root", "capabilities": $capabilities,
      "workspaceFolders": [{"uri": "$root", "name": "ws"}], "initializationOptions": {"indexDir": "${dir.resolve("index")}"}}"""))
    assertNotNull(response["result"], "$response\n${server.log.readText()}")
    server.wire.notify("initialized", json("{}"))
    // The body runs while the server is up; use closes the server afterwards, even when the body
    // fails.
    server.body(server.wire)
  }

  private fun LspWire.messages(method: String) =
    notifications.filter { it["method"] == jp(method) }.map { it["params"]!!.jsonObject.str("message") }
  /** Reads messages until an indexing run has begun and ended. */
  private fun LspWire.awaitIndexing() {
    // The end is matched by the begin's token, so the end of a different indexing run does not
    // count.
    val begin = awaitNotification("\$/progress") { it["value"]!!.jsonObject.str("title") == "Indexing" }
    awaitNotification("\$/progress") { it["token"] == begin["token"] && it["value"]!!.jsonObject.str("kind") == "end" }
  }

  @Test
  fun `a plain folder is skipped with a message, again on reload, with the options given`() = session { wire ->
    assertEquals("Project import skipped for file://$ws: no build system found", wire.awaitNotification("window/showMessage").str("message"))
    assertContains(wire.awaitNotification("window/logMessage") { it.str("message").startsWith("No projects") }.str("message"),
                   "checked 1 workspace folder(s), skipped 1")
    // the reload answers once done; the build tool it names is checked against the folder
    val options = """{"initializationOptions": {"buildTools": {"file://$ws": "bazel"}}}"""
    // The reload request answers with a null result only once the reload is done.
    assertEquals(JsonNull, wire.request("intellij/reloadWorkspace", json(options))["result"], log.readText())
    assertContains(wire.messages("window/showMessage"), "Project import skipped for file://$ws: no bazel project in the folder")
  }

  @Test
  fun `a Bazel workspace is imported with progress, a file created on disk is indexed`() =
    session("""{"window": {"workDoneProgress": true}}""", bazel = true) { wire ->
      val imported = wire.awaitNotification("intellij/importLog") { it.str("message") == "Workspace imported successfully" }
      assertEquals(JsonPrimitive(true), imported["succeeded"], log.readText())
      val progress = wire.notifications.filter { it["method"] == jp("\$/progress") }.map { it["params"]!!.jsonObject["value"]!!.jsonObject }
      assertTrue(progress.any { it.str("title") == "Importing project" } && progress.any { it.str("title") == "Indexing" }, "$progress")
      assertTrue(progress.map { it.str("message") }.containsAll(listOf("Importing bazel project $ws", "Imported //:lib", "Successfully imported $ws")), "$progress")
      // once the import is indexed, a file created on disk is seen by the watcher and indexed (in one run or more)
      wire.awaitIndexing()
      // The recorded notifications are dropped, so the wait below is not met by the run already
      // seen.
      wire.notifications.clear()
      write("src/main/java/p/B.java", "package p;\nclass B {}\n")
      wire.awaitIndexing()
    }

  @Test
  fun `documents - open, change by ranges and by full text, save, close`() = session("""{"textDocument": {"publishDiagnostics": {}}}""", bazel = true) { wire ->
    // the end of the text the server works on: where a navigation to a far offset lands (clamped to the text)
    fun end(): JsonElement {
      // Every request the server sends to the client is answered with success, so the navigation
      // command can complete.
      wire.answers = { json("""{"success": true}""") }
      // Cleared, so single() sees only the request this navigation causes.
      wire.serverRequests.clear()
      // Offset 1000 lies past the end of every text used here, so the selection end is the end of
      // the text.
      val far = LSP.json.encodeToJsonElement<ModCommandData>(ModCommandData.Navigate(uri, 1000, 1000, 1000))
      val response = wire.request("workspace/executeCommand", buildJsonObject { put("command", "jetbrains.applyFix"); put("arguments", JsonArray(listOf(far))) })
      assertEquals(JsonPrimitive(true), response["result"], "$response")
      return wire.serverRequests.single()["params"]!!.jsonObject["selection"]!!.jsonObject["end"]!!
    }
    fun pos(line: Int, character: Int) = json("""{"line": $line, "character": $character}""")
    fun change(version: Int, change: String) {
      wire.notify("textDocument/didChange", json("""{"textDocument": {"uri": "$uri", "version": $version}, "contentChanges": [$change]}"""))
      wire.awaitNotification("textDocument/publishDiagnostics") { it["uri"] == jp(uri) && it["version"] == JsonPrimitive(version) }
    }
    wire.notify("textDocument/didOpen", json("""{"textDocument": {"uri": "$uri", "languageId": "java", "version": 1, "text": ${jp(text)}}}"""))
    wire.awaitNotification("textDocument/publishDiagnostics") { it["uri"] == jp(uri) && it["version"] == JsonPrimitive(1) }
    assertEquals(pos(5, 0), end())
    // two ranges: a line added inside the class, then the last line break replaced
    change(2, """{"range": {"start": {"line": 3, "character": 2}, "end": {"line": 3, "character": 8}}, "text": "long yy;\n  long z;"},
                 {"range": {"start": {"line": 5, "character": 1}, "end": {"line": 6, "character": 0}}, "text": " // end"}""")
    // The ranges apply in order, each to the text the one before left. "  int x;" becomes "  long
    // yy;" and "  long z;", and the break after "}" becomes " // end", giving a last line "} //
    // end" that ends at character 8.
    assertEquals(pos(5, 8), end())
    change(3, """{"text": "class B {}"}""")
    assertEquals(pos(0, 10), end())
    // a save (the server asks for no text with it) changes nothing; a change to a document not open breaks nothing
    wire.notify("textDocument/didSave", json("""{"textDocument": {"uri": "$uri"}}"""))
    wire.notify("textDocument/didChange", json("""{"textDocument": {"uri": "file://$ws/Missing.java", "version": 2}, "contentChanges": [{"text": "x"}]}"""))
    assertEquals(pos(0, 10), end())
    // closed, the file's text is read from disk again (the file is in the imported workspace)
    wire.awaitNotification("intellij/importLog") { it.str("message") == "Workspace imported successfully" }
    wire.notify("textDocument/didClose", json("""{"textDocument": {"uri": "$uri"}}"""))
    // Polls for up to 40 × 250 ms = 10 s until the text from disk is back.
    for (i in 1..40) if (end() != pos(5, 0)) Thread.sleep(250)
    assertEquals(pos(5, 0), end(), log.readText())
  }
}
