package com.jetbrains.ls.imports.api

import com.intellij.openapi.project.Project
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import java.nio.file.Path

/**
 * Imports the workspace model (modules, libraries, SDKs) of a build system's project.
 */
interface WorkspaceImporter {
  /** Whether [projectDirectory] holds a project of this build system. */
  fun canImportWorkspace(projectDirectory: Path): Boolean

  /**
   * The entities of the project in [projectDirectory], or null when nothing could be imported.
   * [defaultSdkPath] is the JDK to use when the project names none. Throws
   * [WorkspaceImportException] with a message for the user when the import fails.
   */
  suspend fun importWorkspace(
    project: Project,
    projectDirectory: Path,
    defaultSdkPath: Path?,
    virtualFileUrlManager: VirtualFileUrlManager,
    progressReporter: WorkspaceImportProgressReporter,
  ): EntityStorage?
}
