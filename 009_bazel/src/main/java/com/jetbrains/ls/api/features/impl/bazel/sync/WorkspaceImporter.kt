/*
 * Imports a Bazel workspace at a path into a fresh entity storage, and returns null when the path
 * can't be imported or the load reports failure. It first resolves the project view and points the
 * project view service at it. The new storage is then pushed onto the scoped storage consumers for
 * the length of the load. Progress from the load flows through a pipe that a coroutine in the
 * caller's scope collects. On every exit path the consumers are popped and the tracker's reporter
 * is cleared.
 */
package com.jetbrains.ls.api.features.impl.bazel.sync

import com.intellij.openapi.components.service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.platform.util.progress.createProgressPipe
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.impl.url.toVirtualFileUrl
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import com.jetbrains.ls.api.features.impl.bazel.LSBazelProjectContextService
import com.jetbrains.ls.api.features.impl.bazel.BazelRepoMappingServiceImpl
import com.jetbrains.ls.api.features.impl.bazel.ImportProgressTracker
import com.jetbrains.ls.api.features.impl.bazel.LSScopedEntityStorageConsumer
import com.jetbrains.ls.api.features.impl.bazel.ProjectViewResolver
import com.jetbrains.ls.api.features.impl.bazel.ProjectViewServiceImpl
import com.jetbrains.ls.imports.api.WorkspaceEntitySource
import com.jetbrains.ls.imports.api.WorkspaceImportProgressReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.bazel.languages.projectview.ProjectViewService
import org.jetbrains.bazel.sync.environment.projectCtx
import org.jetbrains.bazel.workspace.BazelRepoMappingService
import java.nio.file.Path

class WorkspaceImporter(
  private val projectPath: Path,
  private val project: Project,
  private val progressReporter: WorkspaceImportProgressReporter,
  private val virtualFileUrlManager: VirtualFileUrlManager,
) {

  /**
   * This is an extension on CoroutineScope so that the progress collector can be launched as a
   * child of the caller's scope.
   */
  suspend fun CoroutineScope.importWorkspace(): MutableEntityStorage? {
    if (!BazelWorkspaceDetector.canImportWorkspace(projectPath)) {
      return null
    }
    val projectViewResolver = project.service<ProjectViewResolver>()
    val loadResult = projectViewResolver.resolve(projectPath)

    // Point the project view service at the resolved project view file, if any.
    (ProjectViewService.getInstance(project) as? ProjectViewServiceImpl)?.let { pvService ->
      pvService.customProjectViewPath = loadResult.projectViewPath?.let { projectPath.resolve(it) }
    }

    // The cast throws if the project context has another type, and that happens before any storage
    // is pushed.
    val projectCtxService = project.projectCtx as LSBazelProjectContextService
    project.service<ImportProgressTracker>().reporter = progressReporter

    val storage = MutableEntityStorage.create()
    // The repo-mapping service is added only when it is a scoped storage consumer; otherwise
    // listOfNotNull drops it.
    val consumers = listOfNotNull(projectCtxService, project.serviceAsync<BazelRepoMappingService>() as? LSScopedEntityStorageConsumer)
    consumers.forEach { it.pushStorage(storage, WorkspaceEntitySource(projectPath.toVirtualFileUrl(virtualFileUrlManager))) }
    try {
      projectCtxService._isBazelProject = true
      projectCtxService._projectRootDir = VirtualFileManager.getInstance().findFileByNioPath(projectPath)
      projectCtxService.workspaceName = projectPath.fileName.toString()
      (project.serviceAsync<BazelRepoMappingService>() as? BazelRepoMappingServiceImpl)?.dropCanonicalPathCache()
      (ProjectViewService.getInstance(project) as? ProjectViewServiceImpl)?.reloadProjectViewIfEmpty()
      val progress = createProgressPipe()
      val progressCollector = launch {
        reportPipeUpdates(project, progress)
      }

      // Yields the status of the load. FAILURE leads to a null result, and the pushed storage is
      // still popped in finally.
      val importStatus = progress.collectProgressUpdates {
        loadWorkspace(project, storage, loadResult, projectCtxService, progressCollector = progressCollector)
      }
      if (importStatus == ImportStatus.FAILURE) {
        return null
      }
    } catch (t: Throwable) {
      // Any exception resets the Bazel-project flag set above before it is rethrown, so a failed
      // import does not leave the project marked as Bazel.
      projectCtxService._isBazelProject = false
      throw t
    } finally {
      // Runs on success, on a null return and on an exception alike, undoing the earlier
      // pushStorage calls.
      consumers.forEach { it.popStorage() }
      project.service<ImportProgressTracker>().reporter = null
    }
    return storage
  }
}
