// Working replacement for the LSP library's com.jetbrains.lsp.protocol document and workspace
// types: text document sync, workspace edits with resource operations, file renames and
// configuration, with their message types (LSP 3.17).
@file:OptIn(ExperimentalSerializationApi::class)

package com.jetbrains.lsp.protocol

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
data class DidOpenTextDocumentParams(val textDocument: TextDocumentItem)

/** A change to a document: a [range] edit, or the whole new text when [range] is null. */
@Serializable
data class TextDocumentContentChangeEvent(
  val range: Range? = null,
  val rangeLength: Int? = null,
  val text: String,
)

@Serializable
data class DidChangeTextDocumentParams(
  val textDocument: TextDocumentIdentifier,
  val contentChanges: List<TextDocumentContentChangeEvent>,
)

@Serializable
data class DidCloseTextDocumentParams(val textDocument: TextDocumentIdentifier)

/** The `textDocument/did...` notifications. */
object DocumentSync {
  val DidOpen: NotificationType<DidOpenTextDocumentParams> =
    notification("textDocument/didOpen", DidOpenTextDocumentParams.serializer())
  val DidChange: NotificationType<DidChangeTextDocumentParams> =
    notification("textDocument/didChange", DidChangeTextDocumentParams.serializer())
  val DidClose: NotificationType<DidCloseTextDocumentParams> =
    notification("textDocument/didClose", DidCloseTextDocumentParams.serializer())
}

/** An entry of `WorkspaceEdit.documentChanges`: a text edit or a create/rename/delete operation. */
@Serializable(with = FileChange.Serializer::class)
sealed interface FileChange {
  object Serializer : JsonContentPolymorphicSerializer<FileChange>(FileChange::class) {
    override fun selectDeserializer(element: JsonElement): KSerializer<out FileChange> =
      when ((element as? JsonObject)?.get("kind")?.jsonPrimitive?.content) {
        "create" -> CreateFile.serializer()
        "rename" -> RenameFile.serializer()
        "delete" -> DeleteFile.serializer()
        else -> TextDocumentEdit.serializer()
      }
  }
}

@Serializable
data class TextDocumentEdit(val textDocument: TextDocumentIdentifier, val edits: List<TextEdit>) : FileChange

@Serializable
data class CreateFileOptions(val overwrite: Boolean? = null, val ignoreIfExists: Boolean? = null)

@Serializable
data class CreateFile(val uri: DocumentUri, val options: CreateFileOptions? = null, val annotationId: String? = null) : FileChange {
  @EncodeDefault
  val kind: String = "create"
}

@Serializable
data class RenameFileOptions(val overwrite: Boolean? = null, val ignoreIfExists: Boolean? = null)

@Serializable
data class RenameFile(
  val oldUri: DocumentUri,
  val newUri: DocumentUri,
  val options: RenameFileOptions? = null,
  val annotationId: String? = null,
) : FileChange {
  @EncodeDefault
  val kind: String = "rename"
}

@Serializable
data class DeleteFileOptions(val recursive: Boolean? = null, val ignoreIfNotExists: Boolean? = null)

@Serializable
data class DeleteFile(val uri: DocumentUri, val options: DeleteFileOptions? = null, val annotationId: String? = null) : FileChange {
  @EncodeDefault
  val kind: String = "delete"
}

@Serializable
data class ChangeAnnotation(val label: String, val needsConfirmation: Boolean? = null, val description: String? = null)

@Serializable
data class WorkspaceEdit(
  val changes: Map<DocumentUri, List<TextEdit>>? = null,
  val documentChanges: List<FileChange>? = null,
  val changeAnnotations: Map<String, ChangeAnnotation>? = null,
)

@Serializable
data class ApplyWorkspaceEditParams(val label: String? = null, val edit: WorkspaceEdit)

@Serializable
data class ApplyWorkspaceEditResult(val applied: Boolean, val failureReason: String? = null, val failedChange: Int? = null)

/** One renamed file or folder of `workspace/willRenameFiles`. */
@Serializable
data class FileRename(val oldUri: URI, val newUri: URI)

@Serializable
data class RenameFilesParams(val files: List<FileRename>)

@Serializable
data class ConfigurationItem(val scopeUri: URI? = null, val section: String? = null)

@Serializable
data class ConfigurationParams(val items: List<ConfigurationItem>)

/** The `workspace/...` message types. */
object Workspace {
  val ApplyEdit: RequestType<ApplyWorkspaceEditParams, ApplyWorkspaceEditResult, Unit> =
    request("workspace/applyEdit", ApplyWorkspaceEditParams.serializer(), ApplyWorkspaceEditResult.serializer())
  val WillRenameFiles: RequestType<RenameFilesParams, WorkspaceEdit?, Unit> =
    request("workspace/willRenameFiles", RenameFilesParams.serializer(), WorkspaceEdit.serializer().nullable)
  val Configuration: RequestType<ConfigurationParams, List<JsonElement?>, Unit> =
    request("workspace/configuration", ConfigurationParams.serializer(), ListSerializer(JsonElement.serializer().nullable))
}
