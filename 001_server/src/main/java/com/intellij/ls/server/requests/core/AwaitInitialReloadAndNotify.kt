package com.intellij.ls.server.requests.core

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.snapshot.api.impl.core.ReadyForTestNotification as readyForTestNotification
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.implementation.lspClient

/**
 * Waits for the initial reload of the workspace to finish, flushes the index and then
 * notifies the client that the server is ready for tests.
 */
internal suspend fun awaitInitialReloadAndNotify(
  initialReloadEvent: ReloadWorkspaceEvent,
  server: LSServer,
  context: LspHandlerContext
) {
  // The flush and the notification come only after the initial reload has completed, so the client
  // never sees readiness against a half-loaded workspace.
  initialReloadEvent.deferred.join()

  // Flushing before notifying lets tests that start on the notification query an index that
  // already holds the reloaded workspace.
  server.flushIndex()

  val lspClient = context.lspClient
  lspClient.notify(readyForTestNotification, Unit)
}
