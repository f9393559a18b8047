/*
 * Turns the diff of the mutable tree's snapshot into LSP workspace changes. Moved files become
 * renames, and modified files become text edits computed from their old and new UTF-8 text,
 * stamped with the tracked document version. Deleted files become deletions, and added files
 * become a create followed by an insert of their full content.
 */
package com.jetbrains.ls.api.features.textEdits

import com.intellij.openapi.vfs.CharsetToolkit
import com.jetbrains.analyzer.api.mutableTree
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.snapshot.api.impl.core.asURI
import com.jetbrains.lsp.protocol.CreateFile
import com.jetbrains.lsp.protocol.DeleteFile
import com.jetbrains.lsp.protocol.DeleteFileOptions
import com.jetbrains.lsp.protocol.DocumentUri
import com.jetbrains.lsp.protocol.FileChange
import com.jetbrains.lsp.protocol.Position
import com.jetbrains.lsp.protocol.Range
import com.jetbrains.lsp.protocol.RenameFile
import com.jetbrains.lsp.protocol.TextDocumentEdit
import com.jetbrains.lsp.protocol.TextDocumentIdentifier
import com.jetbrains.lsp.protocol.TextEdit

/**
 * Returns the changes of the mutable file tree snapshot as LSP file changes:
 * edits, renames, deletions and creations.
 */
context(_: LSAnalysisContext)
fun LSServer.fileChanges(): List<FileChange> {
  val diff = mutableTree().snapshot()
  val renames = diff.moved.map {
    RenameFile(DocumentUri(it.from.asURI()), DocumentUri(it.to.asURI()))
  }
  val edits = diff.modified.map {
    val uri = it.url.asURI()
    val oldText = CharsetToolkit.bytesToString(it.oldContent, Charsets.UTF_8)
    val newText = CharsetToolkit.bytesToString(it.newContent, Charsets.UTF_8)
    // A file with no tracked version is sent with version 0.
    val version = documents.getVersion(uri) ?: 0
    TextDocumentEdit(
      TextDocumentIdentifier(DocumentUri(uri), version = version),
      edits = TextEditsComputer.computeTextEdits(oldText, newText)
    )
  }
  val deletes = diff.deleted.map {
    DeleteFile(DocumentUri(it.url.asURI()), DeleteFileOptions(true))
  }
  // flatMap is used because each added file yields two operations: first create the empty file,
  // then insert its whole content at 0:0 as version 1.
  val adds = diff.added.flatMap {
    val uri = it.url.asURI()
    val identifier = TextDocumentIdentifier(DocumentUri(uri), version = 1)
    val range = Range(Position(0, 0), Position(0, 0))
    val text = CharsetToolkit.bytesToString(it.content, Charsets.UTF_8)
    listOf(
      CreateFile(DocumentUri(uri)),
      TextDocumentEdit(identifier, listOf(TextEdit(range, text)))
    )
  }

  // The client applies these changes in list order: edits first, then renames, deletions, and
  // creations last.
  return edits + renames + deletes + adds
}
