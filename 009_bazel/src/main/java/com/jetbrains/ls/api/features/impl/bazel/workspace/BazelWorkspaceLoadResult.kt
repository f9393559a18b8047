package com.jetbrains.ls.api.features.impl.bazel.workspace

import java.nio.file.Path

/**
 * What resolving a workspace root found: the project view file to use ([projectViewPath], relative
 * to [workspaceRoot]; null when the workspace has none and the template is used), and whether the
 * import should build the targets before reading them ([reload]).
 */
data class BazelWorkspaceLoadResult(
    val workspaceRoot: Path,
    val projectViewPath: Path?,
    val reload: Boolean = false,
) {
    /**
     * reload is false unless the creator sets it.
     */
    fun shouldReload(): Boolean = reload
}
