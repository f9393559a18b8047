package com.jetbrains.ls.kotlinLsp.requests.core

import com.intellij.modcommand.ModDisplayMessage
import com.intellij.openapi.application.readAction
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.findDocument
import com.jetbrains.ls.api.core.util.intellijUriToLspUri
import com.jetbrains.lsp.implementation.LspClient
import com.jetbrains.lsp.implementation.LspException
import com.jetbrains.lsp.protocol.ApplyWorkspaceEditParams
import com.jetbrains.lsp.protocol.DocumentUri
import com.jetbrains.lsp.protocol.MessageType
import com.jetbrains.lsp.protocol.Position
import com.jetbrains.lsp.protocol.Range
import com.jetbrains.lsp.protocol.ShowDocumentParams
import com.jetbrains.lsp.protocol.ShowMessageParams
import com.jetbrains.lsp.protocol.TextDocumentEdit
import com.jetbrains.lsp.protocol.TextDocumentIdentifier
import com.jetbrains.lsp.protocol.TextEdit
import com.jetbrains.lsp.protocol.Window
import com.jetbrains.lsp.protocol.Workspace
import com.jetbrains.lsp.protocol.WorkspaceEdit

/**
 * Runs [data] on the client: file changes go out as one workspace/applyEdit, then navigation
 * (window/showDocument) and messages (window/showMessage) follow in order. [texts] holds, by file
 * URL, the text a file has after the changes sent so far, so later offsets are read against it;
 * files not in it are read from their documents (so call it within an analysis context). Throws
 * [LspException] when the client does not apply the changes.
 */
suspend fun executeCommand(data: ModCommandData, client: LspClient, texts: MutableMap<String, String>) {
  // [texts] is shared across the recursion, so a later command reads the text earlier updates
  // left.
  when (data) {
    is ModCommandData.Composite -> {
      // All file updates of a composite go out together as one applyEdit, before its other
      // commands, wherever they stand in the list.
      val updates = data.commands.filterIsInstance<ModCommandData.UpdateFileText>()
      if (updates.isNotEmpty()) applyUpdates(updates, client, texts)
      // The rest run afterwards in their own order; a nested composite sends its updates as a
      // separate applyEdit.
      data.commands.filter { it !is ModCommandData.UpdateFileText }.forEach { executeCommand(it, client, texts) }
    }
    is ModCommandData.UpdateFileText -> applyUpdates(listOf(data), client, texts)
    is ModCommandData.Navigate -> {
      // A file whose text cannot be found is not shown; nothing is sent.
      val text = textOf(data.fileUrl, texts) ?: return
      // The caret is not sent; only the selection is.
      val selection = Range(positionIn(text, data.selectionStart), positionIn(text, data.selectionEnd))
      client.request(Window.ShowDocument, ShowDocumentParams(data.fileUrl.intellijUriToLspUri(), takeFocus = true, selection = selection))
    }
    is ModCommandData.DisplayMessage -> {
      // Only ERROR becomes an error message; every other kind is shown as information.
      val type = if (data.kind == ModDisplayMessage.MessageKind.ERROR) MessageType.Error else MessageType.Info
      client.notify(Window.ShowMessage, ShowMessageParams(type, data.message))
    }
  }
}

private suspend fun applyUpdates(updates: List<ModCommandData.UpdateFileText>, client: LspClient, texts: MutableMap<String, String>) {
  // [texts] is updated before the request, and in list order, so a second update of the same file
  // reads the text after the first. A file whose text is unknown stays out of [texts].
  val changes = updates.map { update ->
    textOf(update.fileUrl, texts)?.let { texts[update.fileUrl] = applyEdits(it, update.edits) }
    // The edits go out unchanged; their ranges are in the file's text before this update.
    TextDocumentEdit(TextDocumentIdentifier(DocumentUri(update.fileUrl.intellijUriToLspUri()), update.version), update.edits)
  }
  val result = client.request(Workspace.ApplyEdit, ApplyWorkspaceEditParams(edit = WorkspaceEdit(documentChanges = changes)))
  // A refusal stops the whole command, so no navigation or message follows changes the client did
  // not make.
  if (!result.applied) throw LspException("The client did not apply the changes: ${result.failureReason ?: "no reason given"}")
}

/**
 * Text after earlier updates wins over the document, which does not have them yet.
 */
private suspend fun textOf(fileUrl: String, texts: Map<String, String>): String? =
  texts[fileUrl] ?: readAction { VirtualFileManager.getInstance().findFileByUrl(fileUrl)?.findDocument()?.text }

/** The position of [offset] in [text], clamped to it. */
private fun positionIn(text: String, offset: Int): Position {
  val clamped = offset.coerceIn(0, text.length)
  // At offset 0 the search starts at -1 and finds nothing, so the line starts at 0.
  val lineStart = text.lastIndexOf('\n', clamped - 1) + 1
  // Characters are counted in chars of the string.
  return Position(text.substring(0, lineStart).count { it == '\n' }, clamped - lineStart)
}

private fun offsetIn(text: String, position: Position): Int {
  var lineStart = 0
  // A line past the end of the text gives the text's length.
  repeat(position.line) {
    val next = text.indexOf('\n', lineStart)
    if (next < 0) return text.length
    lineStart = next + 1
  }
  val lineEnd = text.indexOf('\n', lineStart).let { if (it < 0) text.length else it }
  return (lineStart + position.character).coerceAtMost(lineEnd)
}

/** [text] with [edits] applied; the edits' ranges are in [text] and do not overlap. */
private fun applyEdits(text: String, edits: List<TextEdit>): String {
  val result = StringBuilder(text)
  // All offsets are computed in the original text.
  edits.map { Triple(offsetIn(text, it.range.start), offsetIn(text, it.range.end), it.newText) }
    .sortedByDescending { it.first }
    .forEach { (start, end, newText) -> result.replace(start, end, newText) }
  return result.toString()
}
