package com.jetbrains.ls.api.features.impl.java.completion

import com.intellij.modcommand.ModCommand
import com.jetbrains.lsp.protocol.InsertTextFormat
import com.jetbrains.lsp.protocol.TextEdit

/**
 * Text edits of a completion item: the [main] edit, the additional [edits], their [format]
 * and the remaining changes as a [ModCommand] in [rest].
 */
data class Edits(
  val main: TextEdit,
  val edits: List<TextEdit>,
  val format: InsertTextFormat,
  val rest: ModCommand,
)
