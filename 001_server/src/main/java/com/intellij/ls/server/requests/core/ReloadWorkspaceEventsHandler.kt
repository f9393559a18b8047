/*
 * Handles a batch of pending workspace reload events by running one project import with the newest
 * options, then resolves each event's deferred according to the outcome. On success, failure, or
 * cancellation limited to the events, the batch is removed from the shared pendingWorkspaceImports
 * flow, so events added meanwhile stay queued for a later call. Whether the import counts as
 * initial depends on whether the initial reload event has been resolved yet.
 */
package com.intellij.ls.server.requests.core

import com.intellij.ls.server.fus.FusLogger
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.imports.api.WorkspaceImporter
import com.jetbrains.ls.snapshot.api.impl.core.InitializeOptions
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.implementation.ServerInitiatedProgresses
import com.jetbrains.lsp.protocol.InitializeParams
import com.jetbrains.lsp.protocol.URI
import java.util.concurrent.CancellationException
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

internal class ReloadWorkspaceEventsHandler(
    private val initialOptions: InitializeOptions,
    private val initialReloadEvent: ReloadWorkspaceEvent,
    private val pendingWorkspaceImports: MutableStateFlow<PersistentList<ReloadWorkspaceEvent>>,
    private val serverProgresses: ServerInitiatedProgresses,
    private val folders: List<URI>,
    private val initializeParams: InitializeParams,
    private val workspaceImporters: Map<String, WorkspaceImporter>,
    private val context: LspHandlerContext,
    private val server: LSServer,
    private val fusLogger: FusLogger
) : suspend (PersistentList<ReloadWorkspaceEvent>) -> Unit {
    override suspend fun invoke(events: PersistentList<ReloadWorkspaceEvent>) {
        // An empty batch does nothing: no import runs and no deferred is touched.
        if (events.isEmpty()) return
        // The newest event carrying overrideOptions wins. For events with options X, none and Y,
        // the import uses Y; if no event carries options, initialOptions is used.
        val latestOptions = events.lastOrNull { it.overrideOptions != null }?.overrideOptions ?: initialOptions
        try {
            // The import is treated as initial until the initial reload event's deferred is
            // resolved, for example by a batch containing that event.
            val isFullReload = !initialReloadEvent.deferred.isCompleted
            // coroutineScope makes the call wait for any coroutines started in this scope and
            // surfaces their failures here.
            coroutineScope {
                importProjects(
                    serverProgresses = serverProgresses,
                    isInitial = isFullReload,
                    workspaceFolders = folders,
                    initializeParams = initializeParams,
                    workspaceImporters = workspaceImporters,
                    options = latestOptions,
                    context = context,
                    server = server,
                    fusLogger = fusLogger
                )
            }
            // Only the handled events are removed, so events queued during the import stay
            // pending. Removal happens before the deferreds are completed.
            pendingWorkspaceImports.update { it.removeAll(events) }
            events.forEach { it.deferred.complete(Unit) }
        } catch (e: CancellationException) {
            // Propagate only when this coroutine itself was cancelled; otherwise cancel just the handled events.
            if (!currentCoroutineContext().isActive) throw e
            // The batch is dropped and its waiters see cancellation with the same exception.
            pendingWorkspaceImports.update { it.removeAll(events) }
            events.forEach { it.deferred.cancel(e) }
        } catch (e: Throwable) {
            // Any other failure is passed to every waiter of the batch instead of being thrown
            // from the handler.
            pendingWorkspaceImports.update { it.removeAll(events) }
            events.forEach { it.deferred.completeExceptionally(e) }
        }
    }
}
