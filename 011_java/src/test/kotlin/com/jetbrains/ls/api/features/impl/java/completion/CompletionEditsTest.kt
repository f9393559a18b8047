/*
 * Tests how CompletionProvider2.editsFor, MainEdit and MyEdit turn a completion's command into LSP
 * edits: the range the main edit covers, which changes become additional edits, when a caret,
 * selection or template turns into snippet stops, and which commands stay in rest.
 */
package com.jetbrains.ls.api.features.impl.java.completion

import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModDisplayMessage
import com.intellij.modcommand.ModNavigate
import com.intellij.modcommand.ModStartTemplate
import com.intellij.modcommand.ModStartTemplate.DependantVariableField
import com.intellij.modcommand.ModStartTemplate.EndField
import com.intellij.modcommand.ModStartTemplate.ExpressionField
import com.intellij.modcommand.ModUpdateFileText
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiJavaFile
import com.intellij.testFramework.LightVirtualFile
import com.jetbrains.ls.kotlinLsp.requests.core.ModCommandData
import com.jetbrains.lsp.protocol.InsertTextFormat
import com.jetbrains.lsp.protocol.Position
import com.jetbrains.lsp.protocol.Range
import com.jetbrains.lsp.protocol.TextEdit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class CompletionEditsTest {
  /**
   * A single virtual file is shared by the stub file and every command, so editsFor sees the
   * commands as touching the completed file.
   */
  private val vf = LightVirtualFile("A.java")

  private fun file(text: String): PsiJavaFile = object : PsiJavaFile {
    val document = DocumentImpl(text, false, false)
    override fun getFileDocument() = document
    override fun getVirtualFile() = vf
    override fun getOriginalFile() = this
    override fun getViewProvider() = null
  }

  private fun edit(l1: Int, c1: Int, l2: Int, c2: Int, text: String) = TextEdit(Range(Position(l1, c1), Position(l2, c2)), text)

  /**
   * The prefix is found at its first occurrence in old. The text update is chained first, then the
   * extra commands.
   */
  private fun editsFor(old: String, prefix: String, new: String, vararg then: ModCommand): Edits {
    val start = old.indexOf(prefix)
    val command = then.fold(ModUpdateFileText(vf, old, new) as ModCommand) { acc, next -> acc.andThen(next) }
    return CompletionProvider2.editsFor(file(old), start, start + prefix.length, command)
  }

  @Test
  fun `the main edit covers the prefix, changes elsewhere are additional edits, and the caret becomes a stop in the shifted snippet`() {
    val old = "import a;\nx = fo;\n"
    val new = "import a;\nimport b;\nx = foo();\n"
    // The added line shifts the snippet by 10, from 14 in old to 24 in new, so caret 28 lands
    // after "foo(" and becomes ${0}.
    val edits = editsFor(old, "fo", new, ModNavigate(vf, 28, 28, 28))
    assertEquals(edit(1, 4, 1, 6, "foo(\${0})"), edits.main)
    assertEquals(InsertTextFormat.Snippet, edits.format)
    assertEquals("import b;", edits.edits.single().newText.trim())
    assertTrue(edits.rest.isEmpty())
  }

  @Test
  fun `a change reaching into the prefix widens the main edit, and a caret outside it and other commands stay to run later`() {
    val message = ModDisplayMessage("done", ModDisplayMessage.MessageKind.INFORMATION)
    val away = ModNavigate(vf, 0, 0, 0)
    // Replacing "." at 5 overlaps the prefix at 6..8, so the main edit widens to start at 5. With
    // no stops it stays plain text, and both extra commands keep their order in rest.
    val edits = editsFor("x = a.fo;\n", "fo", "x = a::foo;\n", away, message)
    assertEquals(edit(0, 5, 0, 8, "::foo"), edits.main)
    assertEquals(InsertTextFormat.PlainText, edits.format)
    assertEquals(emptyList(), edits.edits)
    assertEquals(listOf(away, message), edits.rest.unpack())
  }

  @Test
  fun `a caret after the snippet on its line takes in the text up to it, measured in the old text`() {
    val old = "import a;\nx = fo; // done here\n"
    val new = "import a;\nimport b;\nx = foo(); // done here\n"
    val afterSemicolon = new.indexOf(';', new.indexOf("foo")) + 1
    val edits = editsFor(old, "fo", new, ModNavigate(vf, afterSemicolon, afterSemicolon, afterSemicolon))
    // The caret after ";" extends the main edit to old offset 17, column 7, taking in the
    // semicolon.
    assertEquals(edit(1, 4, 1, 7, "foo();\${0}"), edits.main)
    assertTrue(edits.rest.isEmpty())
    // on the next line the caret is no stop; it stays a command
    val nextLine = new.indexOf("here") + 5
    // Adding 5 skips "here" and its newline, so the caret lands at the start of the next line.
    assertTrue(editsFor(old, "fo", new, ModNavigate(vf, nextLine, nextLine, nextLine)).rest.unpack().single() is ModNavigate)
  }

  @Test
  fun `a selection becomes placeholder 1 before the final stop, template fields become stops, same-named or same-text ones sharing an index`() {
    // written at 24 in the new text (an import of 10 characters added above): diff -10
    val main = MainEdit(14, 16, "f(a, a, c)", ModCommandData.Snippet("", emptyList()), -10)
    // The selection 26..27 maps to snippet offsets 2..3, the first "a", and caret 27 maps to 3, so
    // ${0} follows placeholder 1.
    val selected = main.remapForNavigation(DocumentImpl("", false, false), ModNavigate(vf, 26, 27, 27))
    assertEquals(MyEdit(14, 16, "f(\${1:a}\${0}, a, c)"), selected?.toEdit())
    fun at(from: Int, to: Int = from) = TextRange(24 + from, 24 + to)
    val template = ModStartTemplate(vf, listOf(
      ExpressionField(at(2, 3), "x"),
      DependantVariableField(at(5, 6), "y", "x"),
      DependantVariableField(at(8, 9), "z", "x"),
      EndField(at(10)),
    ))
    // Field 5..6 covers the same text "a" as field 2..3 and shares index 1, while 8..9 over "c"
    // gets 2 though it also names "x". The end field at 10 becomes ${0}.
    assertEquals("f(\${1:a}, \${1:a}, \${2:c})\${0}", main.fromTemplate(template)?.toEdit()?.newText)
    // a field outside the snippet makes the template unusable as a snippet
    assertNull(main.fromTemplate(ModStartTemplate(vf, listOf(EndField(TextRange(5, 5))))))
  }

  @Test
  fun `edit offsets map to line and character, clamped to the text`() {
    val document = DocumentImpl("ab\ncd\nefgh", false, false)
    assertEquals(edit(0, 2, 1, 0, ""), MyEdit(2, 3, "").toTextEdit(document))
    assertEquals(edit(1, 1, 2, 4, "x"), MyEdit(4, 99, "x").toTextEdit(document))
    // snippet text outside the stops is escaped
    assertEquals(MyEdit(0, 1, "a\\\$b\${0}"), MainEdit(0, 1, "a\$b", ModCommandData.Snippet("", listOf(ModCommandData.SnippetVar(3, 3, 0))), 0).toEdit())
  }
}
