package com.jetbrains.ls.api.features.impl.common.processors

import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.textEdits.TextEditsComputer
import com.jetbrains.ls.api.features.textEdits.fileChanges
import com.jetbrains.ls.snapshot.api.impl.core.asURI
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.DocumentUri
import com.jetbrains.lsp.protocol.FileChange
import com.jetbrains.lsp.protocol.MessageType
import com.jetbrains.lsp.protocol.RenameFile
import com.jetbrains.lsp.protocol.ShowMessageParams
import com.jetbrains.lsp.protocol.TextDocumentEdit
import com.jetbrains.lsp.protocol.URI
import com.jetbrains.lsp.protocol.Window

/**
 * Runs [processor] in the write analysis [context] and returns the changes it made, for a
 * WorkspaceEdit: text edits (diffed at [granularity]) and file renames, creations and deletions.
 *
 * When [renamedByClient] is set, the client renames or moves the file at [renamedFileUri] itself
 * (workspace/willRenameFiles applies the edit before the rename): that rename is left out and the
 * edits of the file target its old URI. A refactoring that runs into conflicts changes nothing;
 * the conflicts are shown to the user and the result is empty.
 */
suspend fun doRefactoring(
  server: LSServer,
  context: LSAnalysisContext,
  handlerContext: LspHandlerContext,
  processor: RefactoringProcessor,
  granularity: TextEditsComputer.DiffGranularity,
  renamedFileUri: URI?,
  renamedByClient: Boolean,
): List<FileChange> {
  val textsBefore = try {
    // execute returns each touched file's PSI file and text from before the refactoring, keyed by
    // URL.
    with(context) { execute(processor) }
  }
  catch (e: IllegalStateException) {
    // A conflict arrives as IllegalStateException; its message is shown, or a default when it has
    // none.
    handlerContext.client.notify(Window.ShowMessage, ShowMessageParams(MessageType.Error, e.message ?: "The refactoring has conflicts"))
    return emptyList()
  }
  // The refactoring changed documents; saving them puts the changes into the file tree.
  runWriteAction { FileDocumentManager.getInstance().saveAllDocuments() }
  val changes = with(context) { server.fileChanges() }

  val clientRename = if (renamedByClient && renamedFileUri != null) {
    // The rename is matched by its old URI.
    changes.filterIsInstance<RenameFile>().firstOrNull { it.oldUri.uri == renamedFileUri }
  }
  else null
  val before = textsBefore.entries.associate { (url, fileAndText) -> url.asURI() to fileAndText }

  return changes.mapNotNull { change ->
    when {
      // Compared by identity so that only that one rename is dropped.
      change === clientRename -> null
      change is TextDocumentEdit -> {
        var uri = change.textDocument.uri.uri
        // Edits made to the renamed file name its new URI. They are moved back to the old URI,
        // which the client still uses when it applies the edit.
        if (clientRename != null && uri == clientRename.newUri.uri) uri = clientRename.oldUri.uri
        // The text from before is looked up by the rewritten URI first, then by the change's own
        // URI.
        val (psiFile, oldText) = before[uri] ?: before[change.textDocument.uri.uri] ?: (null to null)
        val newText = psiFile?.let { readAction { if (it.isValid) it.text else null } }
        // Edits are recomputed from the whole old and new texts at the given granularity. When
        // either text is missing, for example when the file became invalid, the edits from
        // fileChanges are kept.
        val edits = if (oldText != null && newText != null) TextEditsComputer.computeTextEdits(oldText, newText, granularity) else change.edits
        TextDocumentEdit(change.textDocument.copy(uri = DocumentUri(uri)), edits)
      }
      else -> change
    }
  }
}
