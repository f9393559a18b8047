/*
 * Pairs a completion item and its position index with its edits, an optional command and an
 * optional label suffix.
 */
package com.jetbrains.ls.api.features.impl.java.completion

import com.intellij.modcompletion.ModCompletionItem
import com.jetbrains.lsp.protocol.Command

data class EditsWithMeta(
  val index: Int,
  val item: ModCompletionItem,
  val edits: Edits,
  val command: Command?,
  val labelSuffix: String?,
)
