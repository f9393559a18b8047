package com.jetbrains.ls.api.features.impl.bazel.sync

import com.intellij.openapi.project.Project
import com.intellij.platform.util.progress.ProgressPipe
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.jetbrains.ls.api.features.impl.bazel.LSBazelProjectContextService
import com.jetbrains.ls.api.features.impl.bazel.workspace.BazelWorkspaceLoadResult
import kotlinx.coroutines.Job

/**
 * Forwards the progress of [pipe] to the project's import progress tracker until the pipe ends or
 * the collecting job is cancelled.
 */
internal suspend fun reportPipeUpdates(project: Project, pipe: ProgressPipe) {
    // This suspends until the pipe ends or the job collecting it is cancelled.
    ProgressCollector(project, pipe).collect()
}

/**
 * Imports the workspace described by [loadResult] into [storage]; [progressCollector] is cancelled
 * once the import is over.
 */
internal suspend fun loadWorkspace(
    project: Project,
    storage: MutableEntityStorage,
    loadResult: BazelWorkspaceLoadResult,
    projectCtxService: LSBazelProjectContextService,
    progressCollector: Job,
): ImportStatus = WorkspaceLoader(project, storage, loadResult, projectCtxService.impl, progressCollector).load()
