// Working replacement for the LSP library's com.jetbrains.lsp.protocol language feature types:
// hover, navigation, symbols, rename, code actions and commands, diagnostics, inlay hints,
// semantic tokens, call/type hierarchy, formatting, folding and code lens, with their request
// and notification types (LSP 3.17 wire format).
@file:OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)

package com.jetbrains.lsp.protocol

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import kotlin.jvm.JvmInline

// ---- symbols

@Serializable
data class DocumentSymbolParams(val textDocument: TextDocumentIdentifier)

@Serializable
data class DocumentSymbol(
  val name: String,
  val detail: String? = null,
  val kind: SymbolKind,
  val tags: List<SymbolTag>? = null,
  val deprecated: Boolean? = null,
  val range: Range,
  val selectionRange: Range,
  val children: List<DocumentSymbol>? = null,
)

@Serializable
data class WorkspaceSymbolParams(val query: String)

@Serializable
data class WorkspaceSymbol(
  val name: String,
  val kind: SymbolKind,
  val tags: List<SymbolTag>? = null,
  val containerName: String? = null,
  val location: SymbolLocation,
  val data: JsonElement? = null,
) {
  /** `Location | { uri: DocumentUri }`. */
  @Serializable(with = SymbolLocation.Serializer::class)
  sealed interface SymbolLocation {
    data class Full(val location: Location) : SymbolLocation
    data class UriOnly(val uri: DocumentUri) : SymbolLocation

    @Serializable
    private data class UriHolder(val uri: DocumentUri)

    object Serializer : KSerializer<SymbolLocation> {
      override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor
      override fun serialize(encoder: Encoder, value: SymbolLocation) = when (value) {
        is Full -> encoder.encodeSerializableValue(Location.serializer(), value.location)
        is UriOnly -> encoder.encodeSerializableValue(UriHolder.serializer(), UriHolder(value.uri))
      }
      override fun deserialize(decoder: Decoder): SymbolLocation {
        val element = (decoder as JsonDecoder).decodeJsonElement()
        return if (element is JsonObject && "range" in element) Full(decoder.json.decodeFromJsonElement(Location.serializer(), element))
        else UriOnly(decoder.json.decodeFromJsonElement(UriHolder.serializer(), element).uri)
      }
    }
  }
}

object Symbols {
  val DocumentSymbols: RequestType<DocumentSymbolParams, List<DocumentSymbol>?, Unit> =
    request("textDocument/documentSymbol", DocumentSymbolParams.serializer(), ListSerializer(DocumentSymbol.serializer()).nullable)
  val WorkspaceSymbols: RequestType<WorkspaceSymbolParams, List<WorkspaceSymbol>?, Unit> =
    request("workspace/symbol", WorkspaceSymbolParams.serializer(), ListSerializer(WorkspaceSymbol.serializer()).nullable)
}

// ---- rename

@Serializable
data class RenameParams(
  override val textDocument: TextDocumentIdentifier,
  override val position: Position,
  val newName: String,
) : TextDocumentPositionParams

val RenameRequestType: RequestType<RenameParams, WorkspaceEdit?, Unit> =
  request("textDocument/rename", RenameParams.serializer(), WorkspaceEdit.serializer().nullable)
@get:JvmName("renameRequestTypeAlias")
val renameRequestType: RequestType<RenameParams, WorkspaceEdit?, Unit> get() = RenameRequestType

// ---- code actions and commands

/** A code action kind such as `quickfix` or `refactor.extract` (a JSON string). */
@Serializable
@JvmInline
value class CodeActionKind(val value: String) {
  /**
   * LSP 3.17 also names kinds such as `refactor`, `refactor.extract`, `source` and
   * `source.organizeImports`, but this stub predefines only QuickFix, so any other kind has to be
   * built from its string.
   */
  companion object {
    val QuickFix = CodeActionKind("quickfix")
  }
}

@Serializable
data class CodeActionContext(
  val diagnostics: List<Diagnostic>,
  val only: List<CodeActionKind>? = null,
)

@Serializable
data class CodeActionParams(val textDocument: TextDocumentIdentifier, val range: Range, val context: CodeActionContext)

@Serializable
data class CodeActionDisabled(val reason: String)

@Serializable
data class CodeAction(
  val title: String,
  val kind: CodeActionKind? = null,
  val diagnostics: List<Diagnostic>? = null,
  val isPreferred: Boolean? = null,
  val disabled: CodeActionDisabled? = null,
  val edit: WorkspaceEdit? = null,
  val command: Command? = null,
  val data: JsonElement? = null,
)

object CodeActions {
  val CodeActionRequest: RequestType<CodeActionParams, List<CodeAction>?, Unit> =
    request("textDocument/codeAction", CodeActionParams.serializer(), ListSerializer(CodeAction.serializer()).nullable)
}

@Serializable
data class ExecuteCommandParams(val command: String, val arguments: List<JsonElement>? = null)

object Commands {
  val executeCommand: RequestType<ExecuteCommandParams, JsonElement?, Unit> =
    request("workspace/executeCommand", ExecuteCommandParams.serializer(), JsonElement.serializer().nullable)
  val applyEdit: RequestType<ApplyWorkspaceEditParams, ApplyWorkspaceEditResult, Unit> get() = Workspace.ApplyEdit
}

// ---- diagnostics

@Serializable
data class Diagnostic(
  val range: Range,
  val severity: DiagnosticSeverity? = null,
  val code: StringOrInt? = null,
  val source: String? = null,
  val message: String,
  val tags: List<DiagnosticTag>? = null,
  val data: JsonElement? = null,
)

@Serializable
data class DocumentDiagnosticParams(
  val textDocument: TextDocumentIdentifier,
  val identifier: String? = null,
  val previousResultId: String? = null,
)

/** A `full` report carries [items]; an `unchanged` one only its [resultId]. */
@Serializable
data class DocumentDiagnosticReport(
  @kotlinx.serialization.EncodeDefault val kind: String = FULL,
  val resultId: String? = null,
  val items: List<Diagnostic>? = null,
) {
  companion object {
    const val FULL = "full"
    const val UNCHANGED = "unchanged"
  }
}

@Serializable
data class PublishDiagnosticsParams(val uri: DocumentUri, val version: Int? = null, val diagnostics: List<Diagnostic>)

object Diagnostics {
  val documentDiagnostic: RequestType<DocumentDiagnosticParams, DocumentDiagnosticReport, Unit> =
    request("textDocument/diagnostic", DocumentDiagnosticParams.serializer(), DocumentDiagnosticReport.serializer())
  val refresh: RequestType<Unit?, Unit?, Unit> = request("workspace/diagnostic/refresh", NoParams, NoParams)
  val publishDiagnosticsNotificationType: NotificationType<PublishDiagnosticsParams> =
    notification("textDocument/publishDiagnostics", PublishDiagnosticsParams.serializer())
}

// ---- inlay hints

@Serializable
data class InlayHintParams(val textDocument: TextDocumentIdentifier, val range: Range)

@Serializable
data class InlayHintLabelPart(
  val value: String,
  val tooltip: StringOrMarkupContent? = null,
  val location: Location? = null,
  val command: Command? = null,
)

@Serializable
data class InlayHint(
  val position: Position,
  val label: Label,
  val kind: InlayHintKind? = null,
  val textEdits: List<TextEdit>? = null,
  val tooltip: StringOrMarkupContent? = null,
  val paddingLeft: Boolean? = null,
  val paddingRight: Boolean? = null,
  val data: JsonElement? = null,
) {
  /** `string | InlayHintLabelPart[]`. */
  @Serializable(with = Label.Serializer::class)
  sealed interface Label {
    data class Text(val value: String) : Label
    data class Parts(val parts: List<InlayHintLabelPart>) : Label

    object Serializer : KSerializer<Label> {
      private val parts = ListSerializer(InlayHintLabelPart.serializer())
      override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor
      override fun serialize(encoder: Encoder, value: Label) = when (value) {
        is Text -> encoder.encodeString(value.value)
        is Parts -> encoder.encodeSerializableValue(parts, value.parts)
      }
      override fun deserialize(decoder: Decoder): Label {
        val element = (decoder as JsonDecoder).decodeJsonElement()
        return if (element is JsonArray) Parts(decoder.json.decodeFromJsonElement(parts, element))
        else Text(element.jsonPrimitive.content)
      }
    }
  }
}

object InlayHints {
  val InlayHintRequestType: RequestType<InlayHintParams, List<InlayHint>?, Unit> =
    request("textDocument/inlayHint", InlayHintParams.serializer(), ListSerializer(InlayHint.serializer()).nullable)
  val ResolveInlayHint: RequestType<InlayHint, InlayHint, Unit> =
    request("inlayHint/resolve", InlayHint.serializer(), InlayHint.serializer())
  val Refresh: RequestType<Unit?, Unit?, Unit> = request("workspace/inlayHint/refresh", NoParams, NoParams)
}

// ---- semantic tokens

@Serializable
data class SemanticTokensParams(val textDocument: TextDocumentIdentifier)

@Serializable
data class SemanticTokensRangeParams(val textDocument: TextDocumentIdentifier, val range: Range)

@Serializable
data class SemanticTokens(val resultId: String? = null, val data: List<Int>)

/**
 * LSP 3.17 also defines `textDocument/semanticTokens/full/delta`, which has no request type here,
 * so only the full and range forms can be sent or handled.
 */
object SemanticTokensRequests {
  val Full: RequestType<SemanticTokensParams, SemanticTokens?, Unit> =
    request("textDocument/semanticTokens/full", SemanticTokensParams.serializer(), SemanticTokens.serializer().nullable)
  val Range: RequestType<SemanticTokensRangeParams, SemanticTokens?, Unit> =
    request("textDocument/semanticTokens/range", SemanticTokensRangeParams.serializer(), SemanticTokens.serializer().nullable)
  val Refresh: RequestType<Unit?, Unit?, Unit> = request("workspace/semanticTokens/refresh", NoParams, NoParams)
}

// ---- call and type hierarchy

@Serializable
data class CallHierarchyPrepareParams(
  override val textDocument: TextDocumentIdentifier,
  override val position: Position,
) : TextDocumentPositionParams

@Serializable
data class CallHierarchyItem(
  val name: String,
  val kind: SymbolKind,
  val tags: List<SymbolTag>? = null,
  val detail: String? = null,
  val uri: DocumentUri,
  val range: Range,
  val selectionRange: Range,
  val data: JsonElement? = null,
)

@Serializable
data class CallHierarchyIncomingCallsParams(val item: CallHierarchyItem)

@Serializable
data class CallHierarchyIncomingCall(val from: CallHierarchyItem, val fromRanges: List<Range>)

@Serializable
data class CallHierarchyOutgoingCallsParams(val item: CallHierarchyItem)

@Serializable
data class CallHierarchyOutgoingCall(val to: CallHierarchyItem, val fromRanges: List<Range>)

@Serializable
data class TypeHierarchyPrepareParams(
  override val textDocument: TextDocumentIdentifier,
  override val position: Position,
) : TextDocumentPositionParams

@Serializable
data class TypeHierarchyItem(
  val name: String,
  val kind: SymbolKind,
  val tags: List<SymbolTag>? = null,
  val detail: String? = null,
  val uri: DocumentUri,
  val range: Range,
  val selectionRange: Range,
  val data: JsonElement? = null,
)

@Serializable
data class TypeHierarchySupertypesParams(val item: TypeHierarchyItem)

@Serializable
data class TypeHierarchySubtypesParams(val item: TypeHierarchyItem)

object Hierarchy {
  val PrepareCallHierarchy: RequestType<CallHierarchyPrepareParams, List<CallHierarchyItem>?, Unit> =
    request("textDocument/prepareCallHierarchy", CallHierarchyPrepareParams.serializer(), ListSerializer(CallHierarchyItem.serializer()).nullable)
  val IncomingCalls: RequestType<CallHierarchyIncomingCallsParams, List<CallHierarchyIncomingCall>?, Unit> =
    request("callHierarchy/incomingCalls", CallHierarchyIncomingCallsParams.serializer(), ListSerializer(CallHierarchyIncomingCall.serializer()).nullable)
  val OutgoingCalls: RequestType<CallHierarchyOutgoingCallsParams, List<CallHierarchyOutgoingCall>?, Unit> =
    request("callHierarchy/outgoingCalls", CallHierarchyOutgoingCallsParams.serializer(), ListSerializer(CallHierarchyOutgoingCall.serializer()).nullable)
  val PrepareTypeHierarchy: RequestType<TypeHierarchyPrepareParams, List<TypeHierarchyItem>?, Unit> =
    request("textDocument/prepareTypeHierarchy", TypeHierarchyPrepareParams.serializer(), ListSerializer(TypeHierarchyItem.serializer()).nullable)
  val Supertypes: RequestType<TypeHierarchySupertypesParams, List<TypeHierarchyItem>?, Unit> =
    request("typeHierarchy/supertypes", TypeHierarchySupertypesParams.serializer(), ListSerializer(TypeHierarchyItem.serializer()).nullable)
  val Subtypes: RequestType<TypeHierarchySubtypesParams, List<TypeHierarchyItem>?, Unit> =
    request("typeHierarchy/subtypes", TypeHierarchySubtypesParams.serializer(), ListSerializer(TypeHierarchyItem.serializer()).nullable)
}
