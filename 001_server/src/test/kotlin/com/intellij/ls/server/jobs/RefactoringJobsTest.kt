package com.intellij.ls.server.jobs

import com.intellij.ls.server.LspWire
import com.intellij.ls.server.TestServer
import java.nio.file.Path
import kotlin.io.path.readText
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/**
 * Rename and extract through the real start, on a workspace with an open p/A.java. The PSI
 * comes from plain stand-ins (no Java parser), so the providers find no element to refactor: the
 * tests check that each request reaches its provider and gets the answer it builds, and what the
 * provider's own checks answer to a harmless mistake.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class RefactoringJobsTest {
  @TempDir
  lateinit var dir: Path
  private lateinit var server: TestServer
  private lateinit var capabilities: JsonObject
  private val java get() = dir.resolve("workspace/src/main/java")
  private val file get() = "file://$java/p/A.java"
  private val missing get() = "file://$java/p/Missing.java"
  /**
   * The answer a provider builds when it finds nothing to change: a workspace edit whose
   * documentChanges list is empty. Results are compared to it as JSON values.
   */
  private val noEdit = Json.parseToJsonElement("""{"documentChanges":[]}""")

  private fun json(text: String) = Json.parseToJsonElement(text)
  private fun at(line: Int, character: Int) = """{"line":$line,"character":$character}"""
  /**
   * A bare `"range":{...}` member without braces, spliced into a larger object. Start and end are
   * always on the same line.
   */
  private fun range(line: Int, from: Int, to: Int) = """"range":{"start":${at(line, from)},"end":${at(line, to)}}"""

  @AfterEach
  fun stop() {
    // A test that fails before open() leaves server unset, and touching it would throw.
    if (::server.isInitialized) server.close()
  }

  /** Starts and initializes the server, opens p/A.java; returns once its diagnostics are published (the document is in). */
  private fun open(): LspWire {
    server = TestServer(dir, "--stdio")
    capabilities = server.openJava(dir.resolve("workspace"), java.resolve("p/A.java"),
      "package p;\n\nclass A {\n  int f() {\n    int x = 1 + 2;\n    return x * 3;\n  }\n}\n")
    return server.wire
  }

  /** The error message of a request that must fail. */
  private fun LspWire.error(method: String, params: String): String {
    val response = request(method, json(params))
    // The server log is attached, so a failed check shows what the server did with the request.
    assertTrue("error" in response, "$method: $response\n${server.log.readText()}")
    return response.getValue("error").jsonObject.getValue("message").jsonPrimitive.content
  }

  private fun rename(uri: String, line: Int, character: Int) =
    """{"textDocument":{"uri":"$uri"},"position":${at(line, character)},"newName":"y"}"""

  @Test
  fun `rename - the Java provider answers with its edit, also past the end of the document, a non-Java file has none`() {
    val wire = open()
    assertEquals(noEdit, server.result("textDocument/rename", rename(file, 4, 8)))
    // the provider maps the position to an offset within the document
    assertEquals(noEdit, server.result("textDocument/rename", rename(file, 40, 0)))
    // no rename provider serves a .txt document
    assertEquals(JsonNull, server.result("textDocument/rename", rename("file://$java/notes.txt", 0, 0)))
  }

  /**
   * Extract variable is offered by its provider for the selection `1 + 2`; its command finds the
   * document and asks the provider for the extraction, which fails as no PSI file comes from the
   * stand-ins; for an unknown file the command's own check answers.
   */
  @Test
  fun `extract variable - code action and command reach the provider`() {
    val wire = open()
    val kind = "refactor.extract.variable"
    assertTrue(JsonPrimitive(kind) in capabilities.getValue("codeActionProvider").jsonObject.getValue("codeActionKinds").jsonArray)
    assertTrue(JsonPrimitive(kind) in capabilities.getValue("executeCommandProvider").jsonObject.getValue("commands").jsonArray)
    val actions = """{"textDocument":{"uri":"$file"},${range(4, 12, 17)},"context":{"diagnostics":[],"only":["$kind"]}}"""
    // With no PSI file behind the document, the provider offers no action, so the answer is an
    // empty list rather than null.
    assertEquals(JsonArray(emptyList()), server.result("textDocument/codeAction", actions))
    fun command(uri: String) = """{"command":"$kind","arguments":[{"uri":"$uri",${range(4, 12, 17)},"choice":"x"}]}"""
    assertEquals("File is not found during the variable extraction execution", wire.error("workspace/executeCommand", command(file)))
    assertEquals("File not found: $missing", wire.error("workspace/executeCommand", command(missing)))
    // An empty argument list is refused by the count check before any file is looked up.
    assertEquals("Expected 1 argument, got: 0", wire.error("workspace/executeCommand", """{"command":"$kind","arguments":[]}"""))
    // the failed commands left the server serving
    assertEquals(noEdit, server.result("textDocument/rename", rename(file, 4, 8)))
  }
}
