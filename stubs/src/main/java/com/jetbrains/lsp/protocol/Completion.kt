// Working replacement for the LSP library's com.jetbrains.lsp.protocol completion and signature
// help types with their request types (LSP 3.17 wire format).
package com.jetbrains.lsp.protocol

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

/**
 * LSP 3.17 also lets these params carry a `context` with the trigger kind and trigger character,
 * but this stub has no field for it.
 */
@Serializable
data class CompletionParams(
  override val textDocument: TextDocumentIdentifier,
  override val position: Position,
) : TextDocumentPositionParams

@Serializable
data class CompletionItemLabelDetails(val detail: String? = null, val description: String? = null)

@Serializable
data class CompletionItem(
  val label: String,
  val labelDetails: CompletionItemLabelDetails? = null,
  val kind: CompletionItemKind? = null,
  val detail: String? = null,
  val documentation: StringOrMarkupContent? = null,
  val deprecated: Boolean? = null,
  val preselect: Boolean? = null,
  val sortText: String? = null,
  val filterText: String? = null,
  val insertText: String? = null,
  val insertTextFormat: InsertTextFormat? = null,
  val insertTextMode: InsertTextMode? = null,
  @SerialName("textEdit") val edit: Edit? = null,
  val textEditText: String? = null,
  val additionalTextEdits: List<TextEdit>? = null,
  val commitCharacters: List<String>? = null,
  val command: Command? = null,
  val data: JsonElement? = null,
) {
  /** The item's `textEdit`. */
  val textEdit: Edit? get() = edit

  /** `TextEdit | InsertReplaceEdit`. */
  @Serializable(with = Edit.Serializer::class)
  sealed interface Edit {
    data class Text(val value: TextEdit) : Edit
    data class InsertReplace(val value: InsertReplaceEdit) : Edit

    object Serializer : KSerializer<Edit> {
      override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor
      override fun serialize(encoder: Encoder, value: Edit) = when (value) {
        is Text -> encoder.encodeSerializableValue(TextEdit.serializer(), value.value)
        is InsertReplace -> encoder.encodeSerializableValue(InsertReplaceEdit.serializer(), value.value)
      }
      override fun deserialize(decoder: Decoder): Edit {
        val element = (decoder as JsonDecoder).decodeJsonElement()
        return if (element is JsonObject && "insert" in element) InsertReplace(decoder.json.decodeFromJsonElement(InsertReplaceEdit.serializer(), element))
        else Text(decoder.json.decodeFromJsonElement(TextEdit.serializer(), element))
      }
    }
  }
}

/**
 * LSP 3.17 also gives the list an optional `itemDefaults`, but this stub has no field for it.
 */
@Serializable
data class CompletionList(val isIncomplete: Boolean, val items: List<CompletionItem>)

@Serializable
data class SignatureHelpParams(
  override val textDocument: TextDocumentIdentifier,
  override val position: Position,
) : TextDocumentPositionParams

@Serializable
data class ParameterInformation(val label: Label, val documentation: StringOrMarkupContent? = null) {
  /** `string | [uinteger, uinteger]`: the parameter's text, or its offsets in the signature label. */
  @Serializable(with = Label.Serializer::class)
  sealed interface Label {
    data class StringLabel(val value: String) : Label
    data class RangeLabel(val start: Int, val end: Int) : Label

    object Serializer : KSerializer<Label> {
      override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor
      override fun serialize(encoder: Encoder, value: Label) = encodeJson(
        encoder,
        when (value) {
          is StringLabel -> JsonPrimitive(value.value)
          is RangeLabel -> JsonArray(listOf(JsonPrimitive(value.start), JsonPrimitive(value.end)))
        }
      )
      override fun deserialize(decoder: Decoder): Label {
        val element = (decoder as JsonDecoder).decodeJsonElement()
        return if (element is JsonArray) RangeLabel(element[0].jsonPrimitive.int, element[1].jsonPrimitive.int)
        else StringLabel(element.jsonPrimitive.content)
      }
    }
  }
}

@Serializable
data class SignatureInformation(
  val label: String,
  val documentation: StringOrMarkupContent? = null,
  val parameters: List<ParameterInformation>? = null,
  val activeParameter: Int? = null,
)

@Serializable
data class SignatureHelp(
  val signatures: List<SignatureInformation>,
  val activeSignature: Int? = null,
  val activeParameter: Int? = null,
)

/** `textDocument/completion`, `textDocument/signatureHelp`. */
object Completions {
  val CompletionRequestType: RequestType<CompletionParams, CompletionList?, Unit> =
    request("textDocument/completion", CompletionParams.serializer(), CompletionList.serializer().nullable)
  val SignatureHelpRequestType: RequestType<SignatureHelpParams, SignatureHelp?, Unit> =
    request("textDocument/signatureHelp", SignatureHelpParams.serializer(), SignatureHelp.serializer().nullable)
}
