/*
 * Imports build projects for the given workspace folders as a single progress-reported task, then
 * applies the result to the server's workspace structure. planAutoImport splits the folders into
 * import targets and skipped folders. The client resolves ambiguous skips, and other skips are
 * reported to the user. If no targets remain, the task logs a message and ends. Otherwise
 * importWorkspace builds a model update that the server applies.
 */
package com.intellij.ls.server.requests.core

import com.intellij.ls.server.fus.FusLogger
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.imports.api.WorkspaceImporter
import com.jetbrains.ls.snapshot.api.impl.core.InitializeOptions
import com.jetbrains.ls.snapshot.api.impl.core.WorkspaceModelUpdate
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.implementation.ServerInitiatedProgresses
import com.jetbrains.lsp.implementation.lspClient
import com.jetbrains.lsp.protocol.InitializeParams
import com.jetbrains.lsp.protocol.LogMessageNotificationType
import com.jetbrains.lsp.protocol.LogMessageParams
import com.jetbrains.lsp.protocol.MessageType
import com.jetbrains.lsp.protocol.ShowMessageNotificationType
import com.jetbrains.lsp.protocol.ShowMessageParams
import com.jetbrains.lsp.protocol.URI
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.importProjects(
  serverProgresses: ServerInitiatedProgresses,
  isInitial: Boolean,
  workspaceFolders: List<URI>,
  initializeParams: InitializeParams,
  workspaceImporters: Map<String, WorkspaceImporter>,
  options: InitializeOptions,
  context: LspHandlerContext,
  server: LSServer,
  fusLogger: FusLogger,
) {
  // Only non-initial imports can be cancelled. The trailing await suspends the caller until the
  // whole task finishes.
  serverProgresses.asyncWithProgress(this, "Importing project", canBeCancelled = !isInitial) { progressReporter ->
    val importPlan = planAutoImport(workspaceFolders, initializeParams.rootUri?.uri, workspaceImporters, options)
    // A mutable copy lets client-chosen targets be appended without touching the plan.
    val targetsToImport = importPlan.targets.toMutableList()

    // For each folder where build-system selection was ambiguous, ask the client to pick one;
    // the folder is left out when no build system was chosen.
    importPlan.skipped.forEach { skip ->
      val reason = skip.reason
      if (reason is SkipImportReason.AmbiguousBuildSystem) {
        val chosen = context.lspClient.chooseBuildSystem(reason)
        if (chosen != null) targetsToImport.add(chosen)
      } else {
        // Non-ambiguous skips are shown to the user as an info popup, not only written to the
        // server log.
        val msg = "Project import skipped for ${skip.location}: ${reason.message}"
        LOG.info(msg)
        context.lspClient.notify(ShowMessageNotificationType, ShowMessageParams(type = MessageType.Info, message = msg))
      }
    }

    // Also reached when the client declined every ambiguous folder, e.g. 2 folders, both skipped,
    // gives "checked 2 workspace folder(s), skipped 2".
    if (targetsToImport.isEmpty()) {
      val msg = "No projects to import: checked ${workspaceFolders.size} workspace folder(s), " +
                "skipped ${importPlan.skipped.size}"
      LOG.info(msg)
      context.lspClient.notify(LogMessageNotificationType, LogMessageParams(type = MessageType.Info, message = msg))
      return@asyncWithProgress
    }

    val workspaceModelUpdate: WorkspaceModelUpdate = importWorkspace(
      server,
      context.lspClient,
      targetsToImport,
      options.defaultSdk,
      progressReporter,
      fusLogger,
    )
    val workspaceUpdateJob = server.workspaceStructure.applyWorkspaceModelUpdate(workspaceModelUpdate)
    // Only the initial import also waits for the update job. Later imports finish without awaiting
    // it.
    if (isInitial) {
      workspaceUpdateJob.await()
    }
  }.await()
}
