/*
 * Drives the server in a child process on a workspace holding one Java file. It checks pulled and
 * published diagnostics, code actions with their applyFix command, completion with its apply
 * command, and Spring inspections. session writes A.java, then sends `initialize` with the given
 * client capabilities, `initialized`, and `didOpen` at version 1. It then runs the test body with
 * the TestServer as receiver and closes the server. JSON is built from string templates (json, jp)
 * or encoded from protocol types (enc). The wire records the requests the server sends and answers
 * them through wire.answers.
 */
package com.intellij.ls.server.jobs

import com.intellij.ls.server.LspWire
import com.intellij.ls.server.TestServer
import com.jetbrains.ls.api.features.impl.common.diagnostics.*
import com.jetbrains.ls.api.features.impl.java.analysis.diagnostics.JavaDiagnosticsFeature
import com.jetbrains.ls.kotlinLsp.requests.core.ModCommandData
import com.jetbrains.ls.kotlinLsp.requests.core.ModCommandData.*
import com.jetbrains.lsp.protocol.*
import java.nio.file.Path
import kotlin.io.path.*
import kotlin.test.*
import kotlinx.serialization.json.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class JavaDiagnosticsJobsTest {
  @TempDir
  lateinit var dir: Path

  private val text = "package p;\n\nimport java.util.List;\n\npublic class A {\n  void go(int n) { int y = n; }\n}\n"
  /**
   * Each read creates the package folder, so uri and session can use it before the file is
   * written.
   */
  private val src get() = dir.resolve("workspace/src/main/java/p").createDirectories()
  private val uri get() = "file://" + src.resolve("A.java")

  /** The server on a workspace with `p/A.java`, A open (version 1). */
  private fun session(capabilities: String, body: TestServer.(LspWire) -> Unit) = TestServer(dir, "--stdio").use { server ->
    src.resolve("A.java").writeText(text)
    val ws = "file://" + dir.resolve("workspace")
    server.result(server.wire.request("initialize", json("""{"rootUri": "$ws", "capabilities": $capabilities,
      "workspaceFolders": [{"uri": "$ws", "name": "ws"}], "initializationOptions": {"indexDir": "${dir.resolve("index")}"}}""")))
    server.wire.notify("initialized", json("{}"))
    server.open(uri, text)
    server.body(server.wire)
  }

  /**
   * Strings become JSON string primitives, which quotes and escapes the text put into the didOpen
   * template. Any other value is printed and parsed, so jp(1) gives the number 1 and jp(true) the
   * boolean.
   */
  private fun jp(value: Any) = if (value is String) JsonPrimitive(value) else json("$value")
  private fun json(text: String) = Json.parseToJsonElement(text)
  private fun TestServer.open(uri: String, text: String) = wire.notify("textDocument/didOpen", json(
    """{"textDocument": {"uri": "$uri", "languageId": "java", "version": 1, "text": ${jp(text)}}}"""))
  /** didOpen runs in the background: the document is in once its diagnostics are published (with [published] capabilities). */
  private fun LspWire.awaitOpened(uri: String) = awaitNotification("textDocument/publishDiagnostics") { it["uri"] == jp(uri) }
  private val published = """{"textDocument": {"publishDiagnostics": {}}}"""
  /**
   * Returns the response's result. If there is none, the failure message shows the response and
   * the server log.
   */
  private fun TestServer.result(it: JsonObject) = assertNotNull(it["result"], "$it\n${log.readText()}")
  /**
   * Reads nested members by key, for example at("error", "code"). A missing key throws.
   */
  private fun JsonElement.at(vararg keys: String) = keys.fold(this) { e, k -> e.jsonObject.getValue(k) }
  private fun LspWire.pull(uri: String) = request("textDocument/diagnostic", json("""{"textDocument": {"uri": "$uri"}}"""))
  private fun LspWire.execute(command: String, vararg args: JsonElement) =
    request("workspace/executeCommand", json("""{"command": "$command", "arguments": ${JsonArray(args.toList())}}"""))
  private inline fun <reified T> enc(value: T) = LSP.json.encodeToJsonElement(value)
  private fun r(line: Int, from: Int, toLine: Int, to: Int) = Range(Position(line, from), Position(toLine, to))
  /**
   * A predicate on recorded server messages by method name, used to filter serverRequests and
   * notifications.
   */
  private fun method(name: String): (JsonObject) -> Boolean = { it["method"] == jp(name) }

  @Test
  fun `pull diagnostics, with refresh asked for, none published`() =
    session("""{"workspace": {"diagnostics": {"refreshSupport": true}}, "textDocument": {"publishDiagnostics": {}}}""") { wire ->
      assertEquals(jp("full"), result(wire.pull(uri)).at("kind"))
      // a missing file: an empty report, no error
      assertEquals(JsonArray(emptyList()), result(wire.pull("file://" + src.resolve("Missing.java"))).at("items"))
      // This pulls again every half second, up to 60 times (about 30 seconds), until the server
      // has asked the client for a diagnostic refresh.
      for (i in 1..60) if (wire.serverRequests.none(method("workspace/diagnostic/refresh"))) { Thread.sleep(500); wire.pull(uri) }
      assertTrue(wire.serverRequests.any(method("workspace/diagnostic/refresh")), "${wire.serverRequests}")
      assertTrue(wire.notifications.none(method("textDocument/publishDiagnostics")))
    }

  @Test
  fun `without refresh support diagnostics are published, again after a change`() =
    session(published) { wire ->
      val first = wire.awaitOpened(uri)
      // The first publish carries the version sent by didOpen.
      assertEquals(jp(1), first["version"])
      assertTrue(first.at("diagnostics") is JsonArray)
      // A full-text change to version 2. The wait below needs a publish carrying version 2, so the
      // earlier publish cannot satisfy it.
      wire.notify("textDocument/didChange", json("""{"textDocument": {"uri": "$uri", "version": 2}, "contentChanges": [{"text": "class B {}"}]}"""))
      wire.awaitNotification("textDocument/publishDiagnostics") { it["uri"] == jp(uri) && it["version"] == jp(2) }
    }

  @Test
  fun `code actions offer the fixes, executeCommand applies them`() = session(published) { wire ->
    wire.awaitOpened(uri)
    // removes the import, selects `go` in the text after that
    val go = text.replace("import java.util.List;\n", "").indexOf("go(")
    val fix: ModCommandData = Composite(listOf(UpdateFileText(uri, listOf(TextEdit(r(2, 0, 3, 0), "")), 1), Navigate(uri, go, go + 2, go)))
    // Each diagnostic spans the import line, but only one with a source gets data naming the quick
    // fix. The third diagnostic therefore yields no action, as the title set below shows.
    fun diagnostic(source: DiagnosticSource?, name: String) = buildJsonObject {
      put("range", enc(r(2, 0, 2, 22))); put("message", name)
      source?.let { put("data", enc(SimpleDiagnosticData(it, listOf(SimpleDiagnosticQuickfixData(name, fix))))) }
    }
    val diagnostics = listOf(diagnostic(JavaDiagnosticsFeature.diagnosticSource, "Remove import"),
                             diagnostic(LSCommonInspectionDiagnosticProvider.diagnosticSource, "Inspection fix"), diagnostic(null, "no data, no fix"))
    val actions = result(wire.request("textDocument/codeAction",
      json("""{"textDocument": {"uri": "$uri"}, "range": ${enc(r(2, 0, 2, 0))}, "context": {"diagnostics": ${JsonArray(diagnostics)}}}"""))).jsonArray
    assertEquals(setOf("Remove import", "Inspection fix"), actions.map { it.at("title").jsonPrimitive.content }.toSet())
    val command = actions.first { it.at("title") == jp("Remove import") }.at("command")
    assertEquals(jp("jetbrains.applyFix"), command.at("command"))

    // The client answers applyEdit with applied true and any other server request with success
    // true.
    wire.answers = { json(if (method("workspace/applyEdit")(it)) """{"applied": true}""" else """{"success": true}""") }
    assertEquals(jp(true), result(wire.execute("jetbrains.applyFix", *command.at("arguments").jsonArray.toTypedArray())))
    // The destructuring needs exactly this order: applyEdit first, then showDocument. The edit is
    // aimed at document version 1.
    val (applyEdit, showDocument) = wire.serverRequests.map { it.at("params") }
    assertEquals(json("""{"uri": "$uri", "version": 1}"""), applyEdit.at("edit", "documentChanges").jsonArray.single().at("textDocument"))
    assertEquals(enc(r(4, 7, 4, 9)), showDocument.at("selection"), "$showDocument")

    // errors: a missing argument, an unknown command
    assertContains(wire.execute("jetbrains.applyFix")["error"].toString(), "Expected 1 argument, got: 0")
    // -32602 is JSON-RPC's invalid-params code.
    assertEquals(jp(-32602), wire.execute("jetbrains.nope").at("error", "code"))
  }

  @Test
  fun `completion, and its apply command`() = session("{}") { wire ->
    fun complete(line: Int, character: Int) = result(wire.request("textDocument/completion",
      json("""{"textDocument": {"uri": "$uri"}, "position": {"line": $line, "character": $character}}""")))
    assertEquals(jp(false), complete(5, 28).at("isIncomplete"))
    assertTrue(complete(40, 0).at("items") is JsonArray) // past the end of the document
    // The edit inserts " + 1" at that same point, which gives `int y = n + 1;` at version 1.
    val item: ModCommandData = UpdateFileText(uri, listOf(TextEdit(r(5, 28, 5, 28), " + 1")), 1)
    wire.answers = { json("""{"applied": true}""") }
    assertEquals(jp(true), result(wire.execute("jetbrains.java.completion.apply", enc(item))))
    // Applying the completion sends exactly one request to the client.
    assertEquals(jp("workspace/applyEdit"), wire.serverRequests.single()["method"])
    assertContains(wire.execute("jetbrains.java.completion.apply", enc(item), enc(item))["error"].toString(), "Expected 1 argument, got: 2")
  }

  @Test
  fun `Spring inspections run as diagnostics`() = session(published) { wire ->
    val spring = "package p;\nclass Events {\n  @org.springframework.transaction.event.TransactionalEventListener\n  String on(Object e) { return null; }\n}\n"
    // The second file is written to disk before it is opened, so both the workspace and the open
    // document hold it.
    val springUri = "file://" + src.resolve("Events.java").also { it.writeText(spring) }
    open(springUri, spring)
    wire.awaitOpened(springUri)
    assertEquals(jp("full"), result(wire.pull(springUri)).at("kind"))
    // the inspections the loaded descriptors register ran without failing
    assertNull(Regex("Inspection .* failed").find(dir.resolve("system/log/intellij-server.log").readText()))
  }
}
