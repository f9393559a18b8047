package com.jetbrains.ls.api.features.impl.java.completion

import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModNavigate
import com.intellij.modcommand.ModStartTemplate
import com.intellij.modcommand.ModUpdateFileText
import com.intellij.psi.PsiFile
import com.jetbrains.ls.api.features.textEdits.TextEditsComputer
import com.jetbrains.ls.kotlinLsp.requests.core.ModCommandData
import com.jetbrains.lsp.protocol.InsertTextFormat
import com.jetbrains.lsp.protocol.Position

/**
 * Turns the command a completion item performs into the edits of an LSP completion item.
 */
object CompletionProvider2 {
  /**
   * The change the command makes to [file] is split into the main edit, which covers the typed
   * prefix ([prefixStart] to the caret [offset]) and every change touching it, and the additional
   * edits elsewhere in the file. A caret move and a template in the file become snippet stops of
   * the main edit when they fall inside it; everything else the command does is left in [Edits.rest].
   */
  fun editsFor(file: PsiFile, prefixStart: Int, offset: Int, command: ModCommand): Edits {
    val document = file.fileDocument
    val commands = command.unpack()
    // Only the first text update of this file is split into edits here; a later update of the same
    // file stays among the commands in rest.
    val update = commands.firstOrNull { it is ModUpdateFileText && it.file() == file.virtualFile } as ModUpdateFileText?
    val oldText = update?.oldText() ?: document.text
    // Without such an update the new text equals the old, so the main edit keeps the prefix text
    // unless a caret or template adds stops.
    val newText = update?.newText() ?: oldText
    val changes = changesBetween(oldText, newText)

    // The main range grows until no change outside it touches it.
    var from = prefixStart
    var to = offset
    var grown = true
    // Repeat until nothing grows, because widening can make a change earlier in the list touch the
    // range. Sharing an end counts as touching, so an insertion at the caret joins the main edit.
    // Example: prefix "fo" at 6..8 in "x = a.fo;", with "." at 5..6 replaced by "::", widens to
    // 5..8.
    while (grown) {
      grown = false
      for (change in changes) {
        if (change.from <= to && change.to >= from && (change.from < from || change.to > to)) {
          from = minOf(from, change.from)
          to = maxOf(to, change.to)
          grown = true
        }
      }
    }
    // After the loop every change that touches the range lies inside it, so each outside change
    // lies wholly before or after it.
    val (inside, outside) = changes.partition { it.from >= from && it.to <= to }
    // Changes before the main range shift it in the new text: diff is its old start minus its new start.
    val diff = outside.filter { it.to <= from }.sumOf { (it.to - it.from) - it.newText.length }
    // diff is the removed minus the inserted length of the changes before the range. Example: an
    // import of 10 characters inserted above gives diff -10, so old offset 14 is 24 in the new
    // text.
    val newFrom = from - diff
    // The end also moves by the net growth of the changes inside: "fo" at 14..16 becoming "foo()"
    // adds 3, so newTo is 16 + 10 + 3 = 29.
    val newTo = to - diff + inside.sumOf { it.newText.length - (it.to - it.from) }
    var main = MainEdit(from, to, newText.substring(newFrom, newTo), ModCommandData.Snippet("", emptyList()), diff)

    val remaining = mutableListOf<ModCommand>()
    for (part in commands) {
      when {
        // This update is already split into the main and additional edits.
        part === update -> {}
        // A null result means the caret cannot be a stop of the main edit; the edit then stays as
        // it was and the navigation is kept to run afterwards.
        part is ModNavigate && part.file() == file.virtualFile -> main = main.remapForNavigation(document, part) ?: main.also { remaining += part }
        // As with navigation: a template that cannot become stops leaves the edit unchanged and is
        // kept in rest.
        part is ModStartTemplate && part.file() == file.virtualFile -> main = main.fromTemplate(part) ?: main.also { remaining += part }
        else -> remaining += part
      }
    }
    // The leftover commands chained in the order they came; nop when none are left.
    val rest = remaining.fold(ModCommand.nop()) { acc: ModCommand, next: ModCommand -> acc.andThen(next) }

    // Plain text unless there are stops, since snippet text is escaped.
    val format = if (main.snippet.vars.isEmpty()) InsertTextFormat.PlainText else InsertTextFormat.Snippet
    val mainEdit = if (format == InsertTextFormat.Snippet) main.toEdit() else MyEdit(main.from, main.to, main.snippetText)
    // Additional edits keep their old-text offsets and are turned into positions with the file's
    // document.
    return Edits(mainEdit.toTextEdit(document), outside.map { it.toTextEdit(document) }, format, rest)
  }

  /** The changes from [oldText] to [newText] as offset edits in [oldText], in order. */
  private fun changesBetween(oldText: String, newText: String): List<MyEdit> {
    val lineStarts = mutableListOf(0)
    // Only "\n" starts a new line here; a "\r" before it stays part of the line.
    oldText.forEachIndexed { index, c -> if (c == '\n') lineStarts += index + 1 }
    // A line past the last one has no entry in lineStarts and throws.
    fun offsetOf(position: Position) = lineStarts[position.line] + position.character
    return TextEditsComputer.computeTextEdits(oldText, newText)
      .map { MyEdit(offsetOf(it.range.start), offsetOf(it.range.end), it.newText) }
  }
}
