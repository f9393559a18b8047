/*
 * Builds one Bazel server facade per connection on first use and hands it to every task passed to
 * runWithServer. The first caller takes the mutex and runs createServerFacade. Once the started
 * flag is set, later callers skip the lock. Setup wires one BazelRunner, workspace context, Bazel
 * info and path resolver into the execute service, resolvers and mapper that the facade bundles.
 * All of these parts therefore share the same process launcher and progress handler.
 */
package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.nio.file.Path
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jetbrains.bazel.bazelrunner.BazelInfoResolver
import org.jetbrains.bazel.bazelrunner.BazelProcessLauncherProvider
import org.jetbrains.bazel.bazelrunner.BazelRunner
import org.jetbrains.bazel.commons.BazelPathsResolver
import org.jetbrains.bazel.config.rootDir
import org.jetbrains.bazel.install.EnvironmentCreator
import org.jetbrains.bazel.server.BazelServerConnection
import org.jetbrains.bazel.server.BazelServerFacade
import org.jetbrains.bazel.server.bsp.BazelServerFacadeImpl
import org.jetbrains.bazel.server.bsp.managers.BazelBspAspectsManager
import org.jetbrains.bazel.server.sync.BspProjectMapper
import org.jetbrains.bazel.server.sync.ExecuteService
import org.jetbrains.bazel.server.sync.ProjectResolver
import org.jetbrains.bazel.server.sync.firstPhase.FirstPhaseProjectResolver
import org.jetbrains.bazel.sync.BazelEnvironmentService
import org.jetbrains.bazel.sync.BazelOutFileHardLinks
import org.jetbrains.bazel.workspace.BazelExecutableProvider
import org.jetbrains.bazel.workspace.WorkspaceContextProvider

class BazelServerConnectionImpl(val project: Project) : BazelServerConnection {
  private val rootPath: Path = project.rootDir.toNioPath()
  private val mutex = Mutex()
  @Volatile private var facade: BazelServerFacade? = null
  /**
   * Set only after facade is assigned under the lock, so a reader that sees true also sees the
   * facade; volatile makes both writes visible to callers that skip the mutex.
   */
  @Volatile private var started: Boolean = false

  override suspend fun <T> runWithServer(task: suspend (BazelServerFacade) -> T): T {
    // Once the facade exists, run the task without taking the lock
    if (started) return task(facade!!)
    return mutex.withLock {
      // Rechecked under the lock so that callers queued behind the first one reuse its facade
      // instead of building another.
      if (!started) {
        // If creation throws, started stays false and the lock is released, so the next call
        // attempts setup again.
        facade = createServerFacade()
        started = true
      }
      // The first task runs while the mutex is still held, so callers arriving before started is
      // set wait until that task finishes.
      task(facade!!)
    }
  }

  /**
   * Order matters: the workspace context needs the Bazel executable, and bazel info comes from
   * running Bazel through the runner before the path resolver and the services built from it
   * exist.
   */
  private suspend fun createServerFacade(): BazelServerFacade {
    EnvironmentCreator(rootPath).create()

    val bazelExecutable = BazelExecutableProvider.computeBazelExecutableOrFail(project)
    val workspaceContext =
      project.service<WorkspaceContextProvider>().computeWorkspaceContext(project, bazelExecutable)

    val bazelInfoResolver = BazelInfoResolver(rootPath)
    val processLauncherProvider = BazelProcessLauncherProvider.getInstance()
    val environment = BazelEnvironmentService.getInstance(project).getEnvironment()
    val processLauncher = processLauncherProvider.createBazelProcessLauncher(rootPath, environment)
    val progressTracker = project.service<ImportProgressTracker>()
    val taskEventsHandler = ProgressTaskEventsHandler(progressTracker)
    val bazelRunner = BazelRunner(taskEventsHandler, rootPath, processLauncher)
    val bazelInfo = bazelInfoResolver.resolveBazelInfo(bazelRunner, workspaceContext)

    val bazelPathResolver = BazelPathsResolver(bazelInfo)
    val executeService = ExecuteService(project, rootPath, taskEventsHandler, bazelRunner, workspaceContext, bazelPathResolver, RawProgressReporterProviderImpl(this))
    val aspectsManager = BazelBspAspectsManager(rootPath, executeService, bazelInfo.release)
    val resolver = ProjectResolver(aspectsManager, workspaceContext, bazelInfo, bazelRunner, bazelPathResolver, taskEventsHandler, project)
    val firstPhaseProjectResolver = FirstPhaseProjectResolver(rootPath, bazelRunner, workspaceContext, bazelInfo, taskEventsHandler)
    val bspMapper = BspProjectMapper(rootPath, bazelRunner, workspaceContext, bazelPathResolver)

    return BazelServerFacadeImpl(
      bspProjectMapper = bspMapper,
      projectResolver = resolver,
      firstPhaseProjectResolver = firstPhaseProjectResolver,
      executeService = executeService,
      workspaceContext = workspaceContext,
      bazelInfo = bazelInfo,
      bazelPathResolver = bazelPathResolver,
      bazelOutFileHardLinks = BazelOutFileHardLinks.NONE,
    )
  }

}
