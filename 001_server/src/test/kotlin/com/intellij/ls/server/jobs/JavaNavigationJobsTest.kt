package com.intellij.ls.server.jobs

import com.intellij.ls.server.LspWire
import com.intellij.ls.server.TestServer
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/**
 * Java navigation jobs through the real start, on a workspace with an open p/A.java. The PSI comes
 * from plain stand-ins (no Java parser), so providers find no element: the tests check that each
 * request reaches its provider and gets its answer, also for a harmless mistake.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class JavaNavigationJobsTest {
  @TempDir
  lateinit var dir: Path
  private lateinit var server: TestServer
  private val java get() = dir.resolve("workspace/src/main/java/p")
  private val file get() = "file://${java}/A.java"
  private val missing get() = "file://${java}/Missing.java"
  private val empty = JsonArray(emptyList())

  private fun json(text: String) = Json.parseToJsonElement(text)
  private fun at(line: Int, character: Int) = """{"line":$line,"character":$character}"""
  private fun doc(uri: String) = """"textDocument":{"uri":"$uri"}"""
  private fun range(from: Int, to: Int) = """"range":{"start":${at(from, 0)},"end":${at(to, 0)}}"""
  private fun pos(uri: String, line: Int, character: Int) = """{${doc(uri)},"position":${at(line, character)}}"""

  @AfterEach
  fun stop() = server.close()

  /** Starts the server, opens A.java; returns once its diagnostics are published (the document is in). */
  private fun open(): LspWire {
    val text = "package p;\n\npublic class A implements Runnable {\n  int x;\n  public void run() { go(1, \"s\"); }\n  void go(int n, String s) { var y = n; }\n}\n"
    java.createDirectories().resolve("A.java").writeText(text)
    val workspace = "file://" + dir.resolve("workspace")
    server = TestServer(dir, "--stdio")
    val wire = server.wire
    wire.result("initialize", """{"processId":${ProcessHandle.current().pid()},"rootUri":"$workspace","capabilities":{"textDocument":{"publishDiagnostics":{}}},
      "workspaceFolders":[{"uri":"$workspace","name":"workspace"}],"initializationOptions":{"indexDir":"${dir.resolve("index")}"}}""")
    wire.notify("initialized", json("{}"))
    wire.notify("textDocument/didOpen", json("""{"textDocument":{"uri":"$file","languageId":"java","version":1,"text":${JsonPrimitive(text)}}}"""))
    wire.awaitNotification("textDocument/publishDiagnostics") { it["uri"] == JsonPrimitive(file) }
    return wire
  }

  /** The result of a request; an error fails the test. */
  private fun LspWire.result(method: String, params: String): JsonElement {
    val response = request(method, json(params))
    assertTrue("result" in response, "$method: $response\n${server.log.readText()}")
    return response.getValue("result")
  }

  /** A hierarchy item in A.java (kind 5 a class, 6 a method) with [data]. */
  private fun item(name: String, kind: Int, data: String) = """{"item":{"name":"$name","kind":$kind,"uri":"$file",""" +
    """"range":{"start":${at(2, 0)},"end":${at(6, 1)}},"selectionRange":{"start":${at(2, 13)},"end":${at(2, 14)}},"data":$data}}"""

  private fun LspWire.configurationRequests() = serverRequests.filter { it["method"] == JsonPrimitive("workspace/configuration") }

  @Test
  fun `inlay hints - the Java provider reads its options from the client, resolves only its own hints`() {
    val wire = open()
    assertEquals(empty, wire.result("textDocument/inlayHint", "{${doc(file)},${range(0, 7)}}"))
    assertEquals(json("""{"items":[{"section":"jetbrains.java"}]}"""), wire.configurationRequests().last()["params"])
    // a range past the end of the document
    assertEquals(empty, wire.result("textDocument/inlayHint", "{${doc(file)},${range(40, 50)}}"))

    // A hint with the Java provider's data is resolved by it (it reads the options again); for an
    // unknown file it comes back as it was.
    val hint = """{"position":${at(5, 33)},"label":[{"value":"int"}],"kind":1,"data":{"configurationEntryId":"java-inlay-hints",
      "uri":"$missing","providerIndex":0,"actions":[{"payload":{"type":"string","text":"int"},"handlerId":"h"}]}}"""
    val before = wire.configurationRequests().size
    assertEquals(json(hint), wire.result("inlayHint/resolve", hint))
    assertEquals(before + 1, wire.configurationRequests().size)
    // data of no provider: no provider takes it up
    val foreign = hint.replace("java-inlay-hints", "another-provider")
    assertEquals(json(foreign), wire.result("inlayHint/resolve", foreign))
    assertEquals(before + 1, wire.configurationRequests().size)
  }

  @Test
  fun `call hierarchy - prepare, incoming and outgoing calls`() {
    val wire = open()
    // on the call of go(): the plain PSI has no element under the caret, so no item
    assertEquals(JsonNull, wire.result("textDocument/prepareCallHierarchy", pos(file, 4, 22)))
    // a position past the end of the document is taken as its end
    assertEquals(JsonNull, wire.result("textDocument/prepareCallHierarchy", pos(file, 99, 3)))
    val go = """{"className":"p.A","nameData":{"type":"method","className":"p.A","memberName":"go","parametersName":["int","java.lang.String"],
      "isConstructor":false},"filePath":"$java/A.java","configurationEntryId":"java.callHierarchy"}"""
    for (method in listOf("callHierarchy/incomingCalls", "callHierarchy/outgoingCalls")) {
      // the class p.A is not found through the plain Java facade: no calls
      assertEquals(JsonNull, wire.result(method, item("go", 6, go)))
      // an item whose data the provider cannot read
      assertEquals(JsonNull, wire.result(method, item("go", 6, """{"x":1}""")))
    }
  }

  @Test
  fun `type hierarchy - prepare, supertypes and subtypes`() {
    val wire = open()
    assertEquals(JsonNull, wire.result("textDocument/prepareTypeHierarchy", pos(file, 2, 14)))
    assertEquals(JsonNull, wire.result("textDocument/prepareTypeHierarchy", pos(missing, 2, 14)))
    val a = """{"fqcn":"p.A","filePath":"$java/A.java","configurationEntryId":"java.typeHierarchy"}"""
    for (method in listOf("typeHierarchy/supertypes", "typeHierarchy/subtypes")) {
      assertEquals(JsonNull, wire.result(method, item("A", 5, a)))
      // an item without data
      assertEquals(JsonNull, wire.result(method, item("A", 5, "null")))
    }
  }

  @Test
  fun `semantic tokens - full and range, encoded with the configured legend`() {
    val wire = open()
    for (params in listOf("{${doc(file)}}", "{${doc(missing)}}")) {
      val data = wire.result("textDocument/semanticTokens/full", params).jsonObject.getValue("data").jsonArray
      assertEquals(0, data.size % 5, "five numbers a token: $data")
    }
    // a range past the end of the document
    assertEquals(json("""{"data":[]}"""), wire.result("textDocument/semanticTokens/range", "{${doc(file)},${range(40, 50)}}"))
  }

  @Test
  fun `signature help - also for an unknown file`() {
    val wire = open()
    assertEquals(JsonNull, wire.result("textDocument/signatureHelp", pos(file, 4, 28)))
    assertEquals(JsonNull, wire.result("textDocument/signatureHelp", pos(missing, 4, 28)))
  }

  @Test
  fun `document symbols - also for an unknown file`() {
    val wire = open()
    assertEquals(empty, wire.result("textDocument/documentSymbol", "{${doc(file)}}"))
    assertEquals(empty, wire.result("textDocument/documentSymbol", "{${doc(missing)}}"))
  }

  @Test
  fun `workspace symbols - plain and qualified queries`() {
    val wire = open()
    for (query in listOf("A", "p.A", "")) assertEquals(empty, wire.result("workspace/symbol", """{"query":"$query"}"""))
  }
}
