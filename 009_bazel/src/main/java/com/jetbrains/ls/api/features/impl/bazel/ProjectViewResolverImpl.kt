package com.jetbrains.ls.api.features.impl.bazel

import com.jetbrains.ls.api.features.impl.bazel.workspace.BazelWorkspaceLoadResult
import java.nio.file.Path
import kotlin.io.path.isRegularFile

/**
 * Picks the first default project view file name that exists under the workspace root; the
 * import then neither builds nor reloads.
 */
internal class ProjectViewResolverImpl : ProjectViewResolver {
    override fun resolve(workspaceRoot: Path): BazelWorkspaceLoadResult {
        // Names are tried in the defaults' order, and the first regular file wins.
        val projectView = ProjectViewDefaults.getDefaultEntries().firstOrNull { workspaceRoot.resolve(it).isRegularFile() }
        // The name itself is kept as a relative path, and reload keeps its default of false.
        return BazelWorkspaceLoadResult(workspaceRoot, projectView?.let { Path.of(it) })
    }
}
