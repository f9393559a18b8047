package com.jetbrains.ls.api.features.language

import com.jetbrains.ls.api.core.util.fileExtension
import com.jetbrains.lsp.protocol.URI

/**
 * A language the server has features for.
 */
interface LSLanguage {
  /** The LSP language id, e.g. "java". */
  val lspName: String

  /** The extensions (without the dot) of the files in this language. */
  val fileExtensions: Set<String>
}

/**
 * Whether the document at [uri] is in this language, judged by its file extension.
 */
fun LSLanguage.matches(uri: URI): Boolean = uri.fileExtension in fileExtensions
