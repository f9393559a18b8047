package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.lsp.protocol.*
import java.nio.file.Path
import kotlin.test.*
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.io.TempDir

/** Open documents as the didOpen, didChange and didClose writers keep them in the workspace state. */
class DocumentsStateTest {
  @TempDir
  lateinit var dir: Path

  private val file = FileUrl.fromUrl("file:///docs/A.java")

  private fun edit(l1: Int, c1: Int, l2: Int, c2: Int, text: String) =
    TextDocumentContentChangeEvent(Range(Position(l1, c1), Position(l2, c2)), text = text)

  /**
   * The change function commits its list in one write and returns the text the state holds after
   * it.
   */
  private fun withDocument(text: String, body: suspend (Workspace, suspend (List<TextDocumentContentChangeEvent>) -> String) -> Unit) = runBlocking {
    withWorkspace(dir) { ws ->
      ws.write { it.upsertDocument(file, text, 7, "java") to null }
      body(ws) { changes ->
        ws.write { it.applyDocumentChanges(file, changes) to null }
        ws.state().documents.textByFileUrl.getValue(file).toString()
      }
    }
  }

  @Test
  fun `ranged changes apply in order, each to the text the previous one left, and raise the version by one`() =
    withDocument("class A {\n  int x;\n}\n") { ws, change ->
      // the second range is in the text the first change left, the third in the text after both
      assertEquals("public class A {\n  long count;\n}\n", change(listOf(edit(1, 6, 1, 7, "count"), edit(0, 0, 0, 0, "public "), edit(1, 2, 1, 5, "long"))))
      assertEquals("public class A {}\n", change(listOf(edit(0, 16, 2, 0, ""))))
      // The upsert set version 7, and each of the two change lists raised it by one, giving 9.
      assertEquals(9, ws.state().documents.versionByFileUrl[file])
      // a full-text change replaces everything, and a later range in the same list applies to the new text
      assertEquals("interface B {}", change(listOf(TextDocumentContentChangeEvent(text = "class B {}"), edit(0, 0, 0, 5, "interface"))))
      // A list of two changes still raises the version by only one.
      assertEquals(10, ws.state().documents.versionByFileUrl[file])
      // closing forgets text and version, and later changes are ignored
      ws.write { it.removeDocument(file).applyDocumentChanges(file, listOf(edit(0, 0, 0, 0, "x"))) to null }
      assertEquals(listOf(null, null), ws.state().documents.let { listOf(it.textByFileUrl[file], it.versionByFileUrl[file]) })
    }

  @Test
  fun `positions past a line's end or past the last line mean the end of that line or of the text`() =
    withDocument("ab\r\ncd\nef") { _, change ->
      assertEquals("ab!\r\ncd\nef", change(listOf(edit(0, 9, 0, 9, "!"))))
      assertEquals("ab!\r\ncd?\nef", change(listOf(edit(1, 2, 1, 40, "?"))))
      assertEquals("ab!\r\ncd?\nef.", change(listOf(edit(2, 5, 2, 5, "."))))
      assertEquals("ab!\r\ncd?\n", change(listOf(edit(2, 0, 10, 0, ""))))
      // A start past the last line is the text's end as well, so this appends.
      assertEquals("ab!\r\ncd?\nend", change(listOf(edit(5, 3, 6, 0, "end"))))
    }
}
