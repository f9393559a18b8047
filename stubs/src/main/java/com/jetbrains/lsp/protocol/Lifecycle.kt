// Working replacement for the LSP library's com.jetbrains.lsp.protocol lifecycle types: initialize
// params and result, client and server capabilities and their registration options, and the
// initialize/initialized/shutdown/exit message types (LSP 3.17 wire format).
package com.jetbrains.lsp.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

@Serializable
data class ClientInfo(val name: String, val version: String? = null)

@Serializable
data class WorkspaceFolder(val uri: URI, val name: String)

@Serializable
data class InitializeParams(
  val processId: Int? = null,
  val clientInfo: ClientInfo? = null,
  val locale: String? = null,
  val rootPath: String? = null,
  val rootUri: DocumentUri? = null,
  val initializationOptions: JsonElement? = null,
  val capabilities: ClientCapabilities = ClientCapabilities(),
  val trace: String? = null,
  val workspaceFolders: List<WorkspaceFolder>? = null,
  val workDoneToken: ProgressToken? = null,
)

/** The client capabilities the server reads; the others a client sends are skipped ([LSP.json] ignores unknown keys). */
@Serializable
data class ClientCapabilities(
  val workspace: WorkspaceClientCapabilities? = null,
  val textDocument: TextDocumentClientCapabilities? = null,
  val window: WindowClientCapabilities? = null,
)

@Serializable
data class RefreshClientCapabilities(val refreshSupport: Boolean? = null)

@Serializable
data class WorkspaceClientCapabilities(val diagnostics: RefreshClientCapabilities? = null)

/** Only its presence is read: the client takes `textDocument/publishDiagnostics`. */
@Serializable
class PublishDiagnosticsClientCapabilities

@Serializable
data class TextDocumentClientCapabilities(val publishDiagnostics: PublishDiagnosticsClientCapabilities? = null)

@Serializable
data class WindowClientCapabilities(val workDoneProgress: Boolean? = null)

@Serializable
data class InitializeResult(val capabilities: ServerCapabilities, val serverInfo: ServerInfo? = null) {
  @Serializable
  data class ServerInfo(val name: String, val version: String? = null)
}

/** Error data of a failed `initialize`. */
@Serializable
data class InitializeError(val retry: Boolean)

@Serializable
data class WorkDoneProgressOptions(val workDoneProgress: Boolean? = null)

@Serializable
data class DocumentFilter(val language: String? = null, val scheme: String? = null, val pattern: String? = null)

@Serializable
data class SaveOptions(val includeText: Boolean? = null)

@Serializable
data class TextDocumentSyncOptions(
  val openClose: Boolean? = null,
  val change: TextDocumentSyncKind? = null,
  val willSave: Boolean? = null,
  val willSaveWaitUntil: Boolean? = null,
  val save: OrBoolean<SaveOptions>? = null,
)

@Serializable
data class CompletionItemOptions(val labelDetailsSupport: Boolean? = null)

@Serializable
data class CompletionRegistrationOptions(
  val documentSelector: List<DocumentFilter>? = null,
  val triggerCharacters: List<String>? = null,
  val allCommitCharacters: List<String>? = null,
  val resolveProvider: Boolean? = null,
  val completionItem: CompletionItemOptions? = null,
  val workDoneProgress: Boolean? = null,
)

@Serializable
data class SignatureHelpRegistrationOptions(
  val triggerCharacters: List<String>? = null,
  val retriggerCharacters: List<String>? = null,
  val workDoneProgress: Boolean? = null,
  val documentSelector: List<DocumentFilter>? = null,
)

@Serializable
data class CodeActionRegistrationOptions(
  val codeActionKinds: List<CodeActionKind>? = null,
  val resolveProvider: Boolean? = null,
  val workDoneProgress: Boolean? = null,
  val documentSelector: List<DocumentFilter>? = null,
)

@Serializable
data class CodeLensRegistrationOptions(
  val resolveProvider: Boolean? = null,
  val documentSelector: List<DocumentFilter>? = null,
  val workDoneProgress: Boolean? = null,
  val id: String? = null,
)

@Serializable
data class WorkspaceSymbolRegistrationOptions(
  val workDoneProgress: Boolean? = null,
  val resolveProvider: Boolean? = null,
)

@Serializable
data class InlayHintRegistrationOptions(
  val resolveProvider: Boolean? = null,
  val workDoneProgress: Boolean? = null,
  val documentSelector: List<DocumentFilter>? = null,
  val id: String? = null,
)

@Serializable
data class DiagnosticOptions(
  val identifier: String? = null,
  val interFileDependencies: Boolean,
  val workspaceDiagnostics: Boolean,
  val workDoneProgress: Boolean? = null,
)

@Serializable
data class ExecuteCommandOptions(val commands: List<String>, val workDoneProgress: Boolean? = null)

@Serializable
data class SemanticTokensLegend(val tokenTypes: List<String>, val tokenModifiers: List<String>)

@Serializable
data class SemanticTokensRegistrationOptions(
  val legend: SemanticTokensLegend,
  val range: OrBoolean<JsonObject>? = null,
  val full: OrBoolean<JsonObject>? = null,
  val documentSelector: List<DocumentFilter>? = null,
  val workDoneProgress: Boolean? = null,
  val id: String? = null,
)

@Serializable
data class WorkspaceFoldersServerCapabilities(
  val supported: Boolean? = null,
  /** `string | boolean`. */
  val changeNotifications: JsonElement? = null,
)

@Serializable
data class FileOperationPattern(val glob: String)

@Serializable
data class FileOperationFilter(val scheme: String? = null, val pattern: FileOperationPattern)

@Serializable
data class FileOperationRegistrationOptions(val filters: List<FileOperationFilter>)

/**
 * LSP 3.17 file operations also cover `didCreate`, `willCreate`, `didRename`, `didDelete` and
 * `willDelete`, but this stub holds only `willRename`, so a server built on it can register for no
 * other file operation.
 */
@Serializable
data class FileOperations(val willRename: FileOperationRegistrationOptions? = null)

@Serializable
data class ServerWorkspaceCapabilities(
  val workspaceFolders: WorkspaceFoldersServerCapabilities? = null,
  val fileOperations: FileOperations? = null,
)

/**
 * LSP 3.17 also defines providers such as `declarationProvider`, `documentHighlightProvider`,
 * `documentRangeFormattingProvider` and `selectionRangeProvider`, which have no field here, so a
 * server using this stub cannot announce them.
 */
@Serializable
data class ServerCapabilities(
  val textDocumentSync: TextDocumentSyncOptions? = null,
  val completionProvider: CompletionRegistrationOptions? = null,
  val hoverProvider: OrBoolean<WorkDoneProgressOptions>? = null,
  val signatureHelpProvider: SignatureHelpRegistrationOptions? = null,
  val definitionProvider: OrBoolean<WorkDoneProgressOptions>? = null,
  val typeDefinitionProvider: OrBoolean<WorkDoneProgressOptions>? = null,
  val implementationProvider: OrBoolean<WorkDoneProgressOptions>? = null,
  val referencesProvider: OrBoolean<WorkDoneProgressOptions>? = null,
  val documentSymbolProvider: OrBoolean<WorkDoneProgressOptions>? = null,
  val codeActionProvider: OrBoolean<CodeActionRegistrationOptions>? = null,
  val codeLensProvider: CodeLensRegistrationOptions? = null,
  val workspaceSymbolProvider: OrBoolean<WorkspaceSymbolRegistrationOptions>? = null,
  val documentFormattingProvider: OrBoolean<WorkDoneProgressOptions>? = null,
  val renameProvider: OrBoolean<WorkDoneProgressOptions>? = null,
  val foldingRangeProvider: OrBoolean<WorkDoneProgressOptions>? = null,
  val executeCommandProvider: ExecuteCommandOptions? = null,
  val callHierarchyProvider: OrBoolean<WorkDoneProgressOptions>? = null,
  val semanticTokensProvider: SemanticTokensRegistrationOptions? = null,
  val typeHierarchyProvider: OrBoolean<WorkDoneProgressOptions>? = null,
  val inlayHintProvider: OrBoolean<InlayHintRegistrationOptions>? = null,
  val diagnosticProvider: DiagnosticOptions? = null,
  val workspace: ServerWorkspaceCapabilities? = null,
  val experimental: JsonElement? = null,
)

/** `initialize`; its error data is [InitializeError]. */
val Initialize: RequestType<InitializeParams, InitializeResult, InitializeError> =
  RequestType("initialize", InitializeParams.serializer(), InitializeResult.serializer(), InitializeError.serializer())

/** `initialized` (params: an empty object). */
val initialized: NotificationType<Unit> = notification("initialized", Unit.serializer())
@get:JvmName("InitializedAlias")
val Initialized: NotificationType<Unit> get() = initialized

val Shutdown: RequestType<Unit?, Unit?, Unit> = request("shutdown", NoParams, Unit.serializer().nullable)
val Exit: NotificationType<Unit?> = notification("exit", NoParams)
