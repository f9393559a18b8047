/*
 * Registers the feature requests on a handlers builder. Each handler takes the configuration
 * entries of one provider type whose languages match the request's document URI. It then combines
 * their answers in one of three ways: the first non-null answer, the first provider alone, or all
 * answers concatenated in configuration order. Requests that name no document (workspace symbols,
 * inlay hint resolve) go to every provider of the type. Semantic tokens from all matching
 * providers are encoded through one registry built from the configuration.
 */
package com.intellij.ls.server.requests

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.util.isInSameFolderAs
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.ls.api.features.LSLanguageSpecificConfigurationEntry
import com.jetbrains.ls.api.features.callHierarchy.LSCallHierarchyProvider
import com.jetbrains.ls.api.features.codeActions.LSCodeActions
import com.jetbrains.ls.api.features.completion.LSCompletionProvider
import com.jetbrains.ls.api.features.diagnostics.LSDiagnostic
import com.jetbrains.ls.api.features.inlayHints.LSInlayHintsProvider
import com.jetbrains.ls.api.features.language.matches
import com.jetbrains.ls.api.features.move.LSMoveFileProvider
import com.jetbrains.ls.api.features.rename.LSRenameProvider
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokens
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokensProvider
import com.jetbrains.ls.api.features.signatureHelp.LSSignatureHelpProvider
import com.jetbrains.ls.api.features.symbols.LSDocumentSymbolProvider
import com.jetbrains.ls.api.features.symbols.LSWorkspaceSymbolProvider
import com.jetbrains.ls.api.features.typeHierarchy.LSTypeHierarchyProvider
import com.jetbrains.ls.snapshot.api.impl.core.RocksDbStatisticsReportRequest
import com.jetbrains.ls.snapshot.api.impl.core.RocksDbStatisticsReporter
import com.jetbrains.lsp.implementation.ErrorCodes
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.implementation.LspHandlersBuilder
import com.jetbrains.lsp.implementation.throwLspError
import com.jetbrains.lsp.protocol.CodeActions
import com.jetbrains.lsp.protocol.Commands
import com.jetbrains.lsp.protocol.CompletionList
import com.jetbrains.lsp.protocol.Completions
import com.jetbrains.lsp.protocol.Diagnostics
import com.jetbrains.lsp.protocol.DocumentUri
import com.jetbrains.lsp.protocol.Hierarchy
import com.jetbrains.lsp.protocol.InlayHints
import com.jetbrains.lsp.protocol.Range
import com.jetbrains.lsp.protocol.RenameRequestType
import com.jetbrains.lsp.protocol.SemanticTokens
import com.jetbrains.lsp.protocol.SemanticTokensRequests
import com.jetbrains.lsp.protocol.Symbols
import com.jetbrains.lsp.protocol.TextDocumentIdentifier
import com.jetbrains.lsp.protocol.Workspace
import com.jetbrains.lsp.protocol.WorkspaceEdit
import kotlinx.coroutines.flow.toList

/** The providers of [T] in the configuration that serve the document at [uri]. */
internal inline fun <reified T : LSLanguageSpecificConfigurationEntry> LSConfiguration.providers(uri: DocumentUri): List<T> =
  entries.filterIsInstance<T>().filter { provider -> provider.supportedLanguages.any { it.matches(uri.uri) } }

/**
 * The feature requests: each goes to the providers of the configuration that serve its document
 * (or to all of them where no document is named), and their answers are joined.
 */
context(server: LSServer, config: LSConfiguration)
fun LspHandlersBuilder.features() {
  // Diagnostics and code actions get the whole configuration; the code action flow is collected
  // fully before the answer is sent.
  request(Diagnostics.documentDiagnostic) { LSDiagnostic.getDiagnostics(server, config, this, it) }
  request(CodeActions.CodeActionRequest) { LSCodeActions.getCodeActions(server, config, this, it).toList() }
  // Commands are matched by exact name, and the first descriptor wins if names repeat. An unknown
  // name answers InvalidParams, and absent arguments reach the executor as an empty list.
  request(Commands.executeCommand) { params ->
    val command = config.allCommandDescriptors.find { it.name == params.command }
                  ?: Commands.executeCommand.throwLspError("Unknown command: ${params.command}", Unit, ErrorCodes.InvalidParams)
    command.executor.execute(server, this, params.arguments.orEmpty())
  }
  // Lists are concatenated, and the result is incomplete if any part is. For example, (complete, 3
  // items) and (incomplete, 2 items) give (incomplete, 5 items); with no provider the result is
  // (complete, empty).
  request(Completions.CompletionRequestType) { params ->
    val lists = config.providers<LSCompletionProvider>(params.textDocument.uri).map { it.provideCompletion(server, this, params) }
    CompletionList(lists.any { it.isIncomplete }, lists.flatMap { it.items })
  }
  request(Completions.SignatureHelpRequestType) { params ->
    config.providers<LSSignatureHelpProvider>(params.textDocument.uri).firstNotNullOfOrNull { it.getSignatureHelp(server, this, params) }
  }
  // Only the first matching provider is asked, even if it returns null.
  request(RenameRequestType) { params ->
    config.providers<LSRenameProvider>(params.textDocument.uri).firstOrNull()?.rename(server, this, params)
  }
  request(Workspace.WillRenameFiles) { params ->
    // A file that stays in its folder is renamed, one that changes folders is moved.
    val edits = params.files.flatMap { file ->
      val uri = DocumentUri(file.oldUri)
      // Providers are picked by the old URI. "/a/Foo.java" to "/a/Bar.java" asks rename providers,
      // and to "/b/Foo.java" asks move providers.
      if (file.oldUri.isInSameFolderAs(file.newUri))
        config.providers<LSRenameProvider>(uri).map { it.renameFile(server, this, file) }
      else config.providers<LSMoveFileProvider>(uri).map { it.moveFile(server, this, file) }
    }
    // Only the documentChanges of each provider's edit are merged, in file then provider order.
    WorkspaceEdit(documentChanges = edits.flatMap { it.documentChanges.orEmpty() })
  }
  request(InlayHints.InlayHintRequestType) { params ->
    config.providers<LSInlayHintsProvider>(params.textDocument.uri).flatMap { it.getInlayHints(server, this, params) }
  }
  // The hint passes through every provider in configuration order, each receiving the previous
  // one's result; no language filter applies because there is no document URI.
  request(InlayHints.ResolveInlayHint) { hint ->
    // Each provider completes only the hints whose data names it.
    config.entries.filterIsInstance<LSInlayHintsProvider>().fold(hint) { resolved, provider -> provider.resolveInlayHint(server, this, resolved) }
  }
  // A null range asks for the whole document.
  request(SemanticTokensRequests.Full) { semanticTokens(it.textDocument, null) }
  request(SemanticTokensRequests.Range) { semanticTokens(it.textDocument, it.range) }
  request(Hierarchy.PrepareCallHierarchy) { params ->
    config.providers<LSCallHierarchyProvider>(params.textDocument.uri).firstNotNullOfOrNull { it.prepareCallHierarchy(server, this, params) }
  }
  // Providers are picked by the hierarchy item's own URI, which may differ from the document the
  // hierarchy was prepared in.
  request(Hierarchy.IncomingCalls) { params ->
    config.providers<LSCallHierarchyProvider>(params.item.uri).firstNotNullOfOrNull { it.incomingCalls(server, this, params) }
  }
  request(Hierarchy.OutgoingCalls) { params ->
    config.providers<LSCallHierarchyProvider>(params.item.uri).firstNotNullOfOrNull { it.outgoingCalls(server, this, params) }
  }
  request(Hierarchy.PrepareTypeHierarchy) { params ->
    config.providers<LSTypeHierarchyProvider>(params.textDocument.uri).firstNotNullOfOrNull { it.prepareTypeHierarchy(server, this, params) }
  }
  request(Hierarchy.Supertypes) { params ->
    config.providers<LSTypeHierarchyProvider>(params.item.uri).firstNotNullOfOrNull { it.supertypes(server, this, params) }
  }
  request(Hierarchy.Subtypes) { params ->
    config.providers<LSTypeHierarchyProvider>(params.item.uri).firstNotNullOfOrNull { it.subtypes(server, this, params) }
  }
  request(Symbols.DocumentSymbols) { params ->
    config.providers<LSDocumentSymbolProvider>(params.textDocument.uri).flatMap { it.getDocumentSymbols(server, this, params) }
  }
  request(Symbols.WorkspaceSymbols) { params ->
    config.entries.filterIsInstance<LSWorkspaceSymbolProvider>().flatMap { it.getWorkspaceSymbols(server, this, params) }
  }
  // This answers only when the server implements RocksDbStatisticsReporter and returns a report;
  // otherwise it answers with an error.
  request(RocksDbStatisticsReportRequest) { params ->
    (server as? RocksDbStatisticsReporter)?.rocksDbStatisticsReport(params.indexingElapsedMicros)
    ?: RocksDbStatisticsReportRequest.throwLspError("RocksDB statistics are not collected by this server", Unit)
  }
}

context(server: LSServer, config: LSConfiguration)
/**
 * Tokens of all matching providers are concatenated before encoding, and the registry is rebuilt
 * from the configuration on each call.
 */
private suspend fun LspHandlerContext.semanticTokens(textDocument: TextDocumentIdentifier, range: Range?): SemanticTokens {
  val tokens = config.providers<LSSemanticTokensProvider>(textDocument.uri).flatMap { it.getSemanticTokens(server, this, textDocument, range) }
  return SemanticTokens(data = LSSemanticTokens.createRegistry(config).encode(tokens))
}
