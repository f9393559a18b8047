package com.intellij.ls.server.requests.core

import com.intellij.ls.server.update.UpdateAvailableParams
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.imports.api.WorkspaceImporter
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.implementation.LspHandlers
import com.jetbrains.lsp.implementation.LspHandlersBuilder
import com.jetbrains.lsp.implementation.ServerInitiatedProgresses
import com.jetbrains.lsp.implementation.lspClient
import com.jetbrains.lsp.protocol.DocumentSync
import com.jetbrains.lsp.protocol.NotificationType
import com.jetbrains.lsp.protocol.RequestType
import com.jetbrains.lsp.protocol.URI
import com.jetbrains.lsp.protocol.WorkDoneProgress
import java.nio.file.Path
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.takeWhile
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/** Imports the workspace again, with the given initialization options if any; answers when done. */
val reloadWorkspace: RequestType<ReloadWorkspaceParams?, Unit?, Unit> = RequestType(
  "intellij/reloadWorkspace", ReloadWorkspaceParams.serializer().nullable, Unit.serializer().nullable, Unit.serializer(),
)

/** Tells the client that a newer build of the server is available. */
val updateAvailableNotification: NotificationType<UpdateAvailableParams> =
  NotificationType("intellij/updateAvailable", UpdateAvailableParams.serializer())

/** The bundled EULA hash resource is looked up next to this class. */
internal object EulaClasspathResources

/** Document sync: the client's open documents and their edits go to the server's documents. */
context(server: LSServer)
internal fun LspHandlersBuilder.fileUpdateRequests() {
  notification(DocumentSync.DidOpen) {
    // The raw URI is passed, along with the client's text, version and language.
    with(it.textDocument) { server.documents.didOpen(uri.uri, text, version, languageId) }
  }
  // The changes are passed on exactly as the client sent them.
  notification(DocumentSync.DidChange) { server.documents.didChange(it.textDocument.uri.uri, it.contentChanges) }
  notification(DocumentSync.DidClose) { server.documents.didClose(it.textDocument.uri.uri) }
}

/**
 * Each emitted update becomes one notification. Nothing here filters repeats.
 */
internal fun LspHandlerContext.updateCollector(): FlowCollector<UpdateAvailableParams> =
  FlowCollector { lspClient.notify(updateAvailableNotification, it) }

/** Turns the server's indexing state into a progress message, null once indexing is up to date. */
internal fun indexingProgressCollector(indexingProgress: MutableStateFlow<String?>): FlowCollector<LSServer.IndexingProgress> =
  FlowCollector { progress ->
    indexingProgress.value = when (progress) {
      // A null message marks indexing as finished and ends the progress shown by
      // reportIndexingProgress. A phase named INDEXING with 42 files gives "Indexing 42 files".
      LSServer.IndexingProgress.UpToDate -> null
      is LSServer.IndexingProgress.Running ->
        "${progress.phase.name.lowercase().replaceFirstChar { it.titlecase() }} ${progress.filesCount} files"
    }
  }

/** Shows one server-initiated progress per indexing run, reporting its messages until it ends. */
internal suspend fun reportIndexingProgress(indexingProgress: MutableStateFlow<String?>, serverProgresses: ServerInitiatedProgresses) {
  // This loop never returns on its own and ends only by cancellation. Each pass waits for indexing
  // to start, then shows one progress until the value is null again.
  while (true) {
    indexingProgress.first { it != null }
    // The value that ended the wait is the state flow's current value, so collect reports it first
    // unless it has already changed.
    serverProgresses.withProgress("Indexing") { reporter ->
      indexingProgress.takeWhile { it != null }.collect { reporter.report(WorkDoneProgress.Report(message = it)) }
    }
  }
}

/**
 * Folders that can be imported, and those left out together with their reason.
 */
data class AutoImportPlan(val targets: List<ImportTarget>, val skipped: List<SkippedImport>)

data class SkippedImport(val location: URI, val reason: SkipImportReason)

/** Why a folder or configured project is not imported; [message] is shown to the user. */
sealed class SkipImportReason(val message: String) {
  /**
   * Candidate names are sorted so the message does not depend on map order. For example, keys "b"
   * and "a" give "a, b".
   */
  class AmbiguousBuildSystem(val root: Path, val candidates: Map<String, WorkspaceImporter>) :
    SkipImportReason("more than one build system found: ${candidates.keys.sorted().joinToString()}")

  /**
   * Known tools are listed in the set's own iteration order.
   */
  class UnknownBuildTool(type: String, known: Set<String>) :
    SkipImportReason("unknown build tool '$type' (known: ${known.joinToString()})")

  class NoProjectAtConfiguredPath(type: String) : SkipImportReason("no $type project at the configured path")

  class NoProjectInRoot(type: String) : SkipImportReason("no $type project in the folder")

  data object CannotResolveConfiguredPath : SkipImportReason("the configured path cannot be resolved")

  data object CannotResolveFolderPath : SkipImportReason("the folder is not a local path")

  data object NoBuildSystemFound : SkipImportReason("no build system found")
}

/**
 * The handlers run with the given context added, tied to the server's scope.
 */
internal fun withHandlersContext(handlers: LspHandlers, context: CoroutineContext, serverScope: CoroutineScope): LspHandlers =
  handlers.withCoroutineContext(context, serverScope)
