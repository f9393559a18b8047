package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.openapi.project.Project
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import com.jetbrains.ls.api.features.WorkspaceImporterEntry
import com.jetbrains.ls.api.features.impl.bazel.sync.BazelWorkspaceDetector
import com.jetbrains.ls.api.features.impl.bazel.sync.WorkspaceImporter
import com.jetbrains.ls.imports.api.WorkspaceImportProgressReporter
import java.nio.file.Path
import kotlinx.coroutines.coroutineScope

/**
 * The Bazel import as the server's importers see it: a directory with Bazel's root marker files
 * is imported by [WorkspaceImporter] (the JDK comes from the workspace's targets, so
 * defaultSdkPath is not used).
 */
object BazelLSWorkspaceImporter : com.jetbrains.ls.imports.api.WorkspaceImporter {
    /**
     * This is only the marker file check; nothing is read here.
     */
    override fun canImportWorkspace(projectDirectory: Path): Boolean = BazelWorkspaceDetector.canImportWorkspace(projectDirectory)

    override suspend fun importWorkspace(
        project: Project,
        projectDirectory: Path,
        defaultSdkPath: Path?,
        virtualFileUrlManager: VirtualFileUrlManager,
        progressReporter: WorkspaceImportProgressReporter,
    ): EntityStorage? = coroutineScope {
        // coroutineScope returns only after every coroutine started by the import has finished.
        // defaultSdkPath is not passed on.
        with(WorkspaceImporter(projectDirectory, project, progressReporter, virtualFileUrlManager)) { importWorkspace() }
    }
}

/**
 * The entry the start puts into the server configuration, under the "bazel" importer id.
 */
val bazelWorkspaceImporterEntry: WorkspaceImporterEntry = WorkspaceImporterEntry("bazel", BazelLSWorkspaceImporter)
