package com.jetbrains.ls.api.features.impl.bazel.sync

import java.nio.file.Path
import kotlin.io.path.isDirectory
import kotlin.io.path.isRegularFile

/**
 * A directory is a Bazel workspace when it holds one of Bazel's root marker files.
 */
object BazelWorkspaceDetector {
    private val WORKSPACE_FILE_NAMES = listOf("MODULE.bazel", "WORKSPACE.bazel", "WORKSPACE", "REPO.bazel")

    fun canImportWorkspace(projectPath: Path): Boolean =
        projectPath.isDirectory() && WORKSPACE_FILE_NAMES.any { projectPath.resolve(it).isRegularFile() }
}
