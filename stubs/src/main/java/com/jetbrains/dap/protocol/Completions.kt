// Working replacement for the DAP library's com.jetbrains.dap.protocol completion types: the
// `CompletionItem` and `CompletionItemType` of the Debug Adapter Protocol `completions` request.
package com.jetbrains.dap.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class CompletionItemType {
  @SerialName("method") Method,
  @SerialName("function") Function,
  @SerialName("constructor") Constructor,
  @SerialName("field") Field,
  @SerialName("variable") Variable,
  @SerialName("class") Class,
  @SerialName("interface") Interface,
  @SerialName("module") Module,
  @SerialName("property") Property,
  @SerialName("unit") Unit,
  @SerialName("value") Value,
  @SerialName("enum") Enum,
  @SerialName("keyword") Keyword,
  @SerialName("snippet") Snippet,
  @SerialName("text") Text,
  @SerialName("color") Color,
  @SerialName("file") File,
  @SerialName("reference") Reference,
}

/** A completion proposal of the DAP `completions` response; [start] and [length] are in the client's column units. */
@Serializable
data class CompletionItem(
  val label: String,
  val text: String? = null,
  val sortText: String? = null,
  val detail: String? = null,
  val type: CompletionItemType? = null,
  val start: Int? = null,
  val length: Int? = null,
)
