package com.intellij.ls.server.jobs

import com.intellij.ls.server.LspWire
import com.intellij.ls.server.TestServer
import com.intellij.ls.server.requests.providers
import com.intellij.ls.server.serverConfiguration
import com.jetbrains.ls.api.features.callHierarchy.LSCallHierarchyProvider
import com.jetbrains.ls.api.features.impl.java.JavaLanguageServerExtension
import com.jetbrains.ls.api.features.move.LSMoveFileProvider
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokensProvider
import com.jetbrains.ls.api.features.signatureHelp.LSSignatureHelpProvider
import com.jetbrains.ls.api.features.symbols.LSDocumentSymbolProvider
import com.jetbrains.ls.api.features.symbols.LSWorkspaceSymbolProvider
import com.jetbrains.ls.api.features.typeHierarchy.LSTypeHierarchyProvider
import com.jetbrains.lsp.protocol.DocumentUri
import com.jetbrains.lsp.protocol.URI
import java.nio.file.Path
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/**
 * Java navigation jobs and the move through the real start, on a workspace with an open p/A.java.
 * The PSI comes from plain stand-ins (no Java parser), so providers find no element: the tests
 * check that the configuration joins a Java provider to each request and that each answers.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class JavaNavigationJobsTest {
  @TempDir
  lateinit var dir: Path
  private lateinit var server: TestServer
  private val java get() = dir.resolve("workspace/src/main/java/p")
  private val file get() = "file://${java}/A.java"
  /**
   * Never written, so a hint naming it has no file to resolve against.
   */
  private val missing get() = "file://${java}/Missing.java"
  private val empty = JsonArray(emptyList())

  private fun json(text: String) = Json.parseToJsonElement(text)
  private fun at(line: Int, character: Int) = """{"line":$line,"character":$character}"""
  private fun doc(uri: String) = """"textDocument":{"uri":"$uri"}"""
  /**
   * Whole lines from..to, both at column 0.
   */
  private fun range(from: Int, to: Int) = """"range":{"start":${at(from, 0)},"end":${at(to, 0)}}"""
  private fun pos(uri: String, line: Int, character: Int) = """{${doc(uri)},"position":${at(line, character)}}"""

  @AfterEach
  fun stop() = server.close()

  /** Starts the server, opens A.java; returns once its diagnostics are published (the document is in). */
  private fun open(): LspWire {
    server = TestServer(dir, "--stdio")
    server.openJava(dir.resolve("workspace"), java.resolve("A.java"),
      "package p;\n\npublic class A implements Runnable {\n  int x;\n  public void run() { go(1, \"s\"); }\n  void go(int n, String s) { var y = n; }\n}\n")
    return server.wire
  }

  private fun LspWire.configurationRequests() = serverRequests.filter { it["method"] == JsonPrimitive("workspace/configuration") }

  @Test
  fun `inlay hints - the Java provider reads its options from the client, resolves only its own hints`() {
    val wire = open()
    assertEquals(empty, server.result("textDocument/inlayHint", "{${doc(file)},${range(0, 7)}}"))
    // The last configuration request asks for section jetbrains.java only.
    assertEquals(json("""{"items":[{"section":"jetbrains.java"}]}"""), wire.configurationRequests().last()["params"])
    // a range past the end of the document
    assertEquals(empty, server.result("textDocument/inlayHint", "{${doc(file)},${range(40, 50)}}"))

    // A hint with the Java provider's data is resolved by it (it reads the options again); for an
    // unknown file it comes back as it was.
    val hint = """{"position":${at(5, 33)},"label":[{"value":"int"}],"kind":1,"data":{"configurationEntryId":"java-inlay-hints",
      "uri":"$missing","providerIndex":0,"actions":[{"payload":{"type":"string","text":"int"},"handlerId":"h"}]}}"""
    val before = wire.configurationRequests().size
    assertEquals(json(hint), server.result("inlayHint/resolve", hint))
    // Resolving reads the options once more: exactly one extra configuration request.
    assertEquals(before + 1, wire.configurationRequests().size)
    // data of no provider: no provider takes it up
    val foreign = hint.replace("java-inlay-hints", "another-provider")
    assertEquals(json(foreign), server.result("inlayHint/resolve", foreign))
    // The count stays the same, so no provider read options for foreign data.
    assertEquals(before + 1, wire.configurationRequests().size)
  }

  @Test
  fun `each Java navigation request and the move have a Java provider, and answer through the server`() {
    // The configuration is checked in this process, with no server.
    val config = serverConfiguration()
    val uri = DocumentUri(URI("file:///w/p/A.java"))
    val served = mapOf(
      "call hierarchy" to config.providers<LSCallHierarchyProvider>(uri),
      "type hierarchy" to config.providers<LSTypeHierarchyProvider>(uri),
      "signature help" to config.providers<LSSignatureHelpProvider>(uri),
      "document symbols" to config.providers<LSDocumentSymbolProvider>(uri),
      "semantic tokens" to config.providers<LSSemanticTokensProvider>(uri),
      "move" to config.providers<LSMoveFileProvider>(uri),
      "workspace symbols" to config.entries.filterIsInstance<LSWorkspaceSymbolProvider>(),
    )
    val javaEntries = JavaLanguageServerExtension.getConfiguration().entries
    // Each request needs at least one provider from the Java extension's entries.
    for ((kind, providers) in served) assertTrue(providers.any { it in javaEntries }, "no Java provider for $kind")

    val wire = open()
    server.result("textDocument/prepareCallHierarchy", pos(file, 4, 22))
    // Just after the class name A.
    server.result("textDocument/prepareTypeHierarchy", pos(file, 2, 14))
    // Inside go's argument list, at the string argument.
    server.result("textDocument/signatureHelp", pos(file, 4, 28))
    server.result("textDocument/documentSymbol", "{${doc(file)}}")
    server.result("workspace/symbol", """{"query":"A"}""")
    server.result("textDocument/semanticTokens/full", "{${doc(file)}}")
    // Moves A.java into the sibling folder q; only that an answer comes is checked.
    server.result("workspace/willRenameFiles", """{"files":[{"oldUri":"$file","newUri":"file://${java.resolveSibling("q")}/A.java"}]}""")
  }
}
