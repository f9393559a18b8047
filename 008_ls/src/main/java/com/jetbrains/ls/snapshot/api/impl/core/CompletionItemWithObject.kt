/*
 * Pairs an LSP completion item with its id and a non-null object.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.lsp.protocol.CompletionItem

data class CompletionItemWithObject<T : Any>(
  val item: CompletionItem,
  val key: CompletionItemId,
  val obj: T
)
