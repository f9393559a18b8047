package com.jetbrains.ls.api.core

import com.jetbrains.lsp.protocol.TextDocumentContentChangeEvent
import com.jetbrains.lsp.protocol.URI

/**
 * The documents the client has open, fed by the textDocument/didOpen, didChange and didClose
 * notifications.
 */
interface LSDocuments {
  /**
   * The version given here is what getVersion returns until the next change or didClose.
   */
  suspend fun didOpen(uri: URI, fileText: String, version: Int, languageId: String)

  suspend fun didClose(uri: URI)

  /**
   * The changes apply one after another, in list order, as LSP sends them.
   */
  suspend fun didChange(uri: URI, changes: List<TextDocumentContentChangeEvent>)

  /** The version the client last sent for the document, or null when it is not open. */
  fun getVersion(uri: URI): Int?

  fun openDocuments(): List<URI>
}
