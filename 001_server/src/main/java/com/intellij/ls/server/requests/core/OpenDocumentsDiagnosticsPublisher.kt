/*
 * Recomputes diagnostics for the open documents and pushes them to the client as
 * publishDiagnostics notifications. The extension function merges the document and index update
 * signals. For each signal it snapshots the open URIs and runs OpenDocumentsDiagnosticsPublisher
 * inside a fresh coroutine scope, which launches one child coroutine per document. Because
 * collectLatest is used, a newer signal cancels the publishing round still in progress.
 */
package com.intellij.ls.server.requests.core

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.ls.api.features.diagnostics.LSDiagnostic
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.implementation.getLspClient
import com.jetbrains.lsp.protocol.Diagnostics
import com.jetbrains.lsp.protocol.DocumentDiagnosticParams
import com.jetbrains.lsp.protocol.DocumentUri
import com.jetbrains.lsp.protocol.PublishDiagnosticsParams
import com.jetbrains.lsp.protocol.TextDocumentIdentifier
import com.jetbrains.lsp.protocol.URI
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/** Publishes the diagnostics of the open documents, again after every document or index update. */
internal suspend fun LSServer.publishDiagnostics(context: LspHandlerContext, config: LSConfiguration) {
  // onStart emits once, so diagnostics are published right away, before any update arrives.
  merge(documentUpdated, indexUpdated).onStart { emit(Unit) }.collectLatest {
    // coroutineScope waits for all per-document coroutines, so a round finishes or is cancelled as
    // a whole. The URI set is a snapshot taken when the signal arrived.
    coroutineScope { OpenDocumentsDiagnosticsPublisher(documents.openDocuments().toSet(), this@publishDiagnostics, context, config).invoke(this) }
  }
}

private class OpenDocumentsDiagnosticsPublisher(
    private val currentOpen: Set<URI>,
    private val server: LSServer,
    private val context: LspHandlerContext,
    private val config: LSConfiguration
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each URI gets its own child coroutine, so documents are processed concurrently. Their
        // failures are caught inside, so one failing document does not cancel its siblings in the
        // shared scope.
        for (rawUri in currentOpen) {
            scope.launch {
                try {
                    // The version is read before diagnostics are computed, so the notification
                    // carries the version seen at the start of this document's work.
                    val version = server.documents.getVersion(rawUri)
                    // A null items list is sent as an empty list, so the client receives an empty
                    // diagnostics set for that document.
                    context.getLspClient().notify(
                        Diagnostics.publishDiagnosticsNotificationType,
                        PublishDiagnosticsParams(
                            uri = DocumentUri(rawUri),
                            version = version,
                            diagnostics = LSDiagnostic.getDiagnostics(
                                server = server,
                                config = config,
                                context = context,
                                params = DocumentDiagnosticParams(textDocument = TextDocumentIdentifier(uri = DocumentUri(rawUri)))
                            ).items ?: listOf()
                        )
                    )
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so collectLatest can stop an outdated round;
                    // otherwise the generic catch below would swallow it.
                    throw e
                } catch (e: Throwable) {
                    // Other failures are only logged, leaving the other documents unaffected.
                    LOG.error("Failed to publish diagnostics for $rawUri", e)
                }
            }
        }
    }
}
