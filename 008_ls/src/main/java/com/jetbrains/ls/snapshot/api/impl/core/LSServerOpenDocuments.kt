/*
 * Turns an analyzer FileUrl into an LSP protocol URI by passing its url string through
 * intellijUriToLspUri.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.ls.api.core.util.intellijUriToLspUri
import com.jetbrains.lsp.protocol.URI

private object LSServerOpenDocuments : (FileUrl) -> URI {
  override fun invoke(fileUrl: FileUrl): URI {
    return URI(intellijUriToLspUri(fileUrl.url))
  }
}
