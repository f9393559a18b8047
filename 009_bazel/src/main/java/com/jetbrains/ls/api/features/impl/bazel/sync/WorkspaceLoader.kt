/*
 * Imports a Bazel workspace into a mutable entity storage, passing the load result's reload
 * decision to the importer, then cancels the supplied job and returns the import status.
 */
package com.jetbrains.ls.api.features.impl.bazel.sync

import com.intellij.openapi.project.Project
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.jetbrains.ls.api.features.impl.bazel.BazelProjectContextServiceImpl
import com.jetbrains.ls.api.features.impl.bazel.workspace.BazelWorkspaceLoadResult

import kotlinx.coroutines.Job

internal class WorkspaceLoader(
  private val project: Project,
  private val storage: MutableEntityStorage,
  private val loadResult: BazelWorkspaceLoadResult,
  private val projectContext: BazelProjectContextServiceImpl,
  private val job: Job,
) {
  suspend fun load(): ImportStatus {
    val importer = BazelWorkspaceImporter(project)

    val status = importer.importWorkspace(storage, loadResult.shouldReload())
    // Only a failed import clears the project context's Bazel-project flag. Other statuses leave it as it
    // was.
    if (status == ImportStatus.FAILURE) {
      projectContext.isBazelProject = false
    }
    // The job is cancelled after every returned status, success or failure; if importWorkspace
    // throws, this line is never reached.
    job.cancel()

    return status
  }
}
