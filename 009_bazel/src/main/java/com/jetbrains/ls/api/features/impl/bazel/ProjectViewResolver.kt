package com.jetbrains.ls.api.features.impl.bazel

import com.jetbrains.ls.api.features.impl.bazel.workspace.BazelWorkspaceLoadResult
import java.nio.file.Path

/**
 * Resolves a workspace from its root path
 */
internal interface ProjectViewResolver {
    /**
     * Produces the load result for the workspace rooted at workspaceRoot.
     */
    fun resolve(
        workspaceRoot: Path
    ): BazelWorkspaceLoadResult
}
