package com.jetbrains.ls.api.features.utils

import com.jetbrains.ls.api.core.util.scheme
import com.jetbrains.lsp.protocol.TextDocumentIdentifier

/**
 * Whether the document is a file of the workspace (a `file:` URI) rather than a library class or
 * source inside an archive or the JDK image.
 */
val TextDocumentIdentifier.isSource: Boolean
  get() = uri.uri.scheme == "file"

@JvmName("isSourceDocument")
fun TextDocumentIdentifier.isSource(): Boolean = isSource
