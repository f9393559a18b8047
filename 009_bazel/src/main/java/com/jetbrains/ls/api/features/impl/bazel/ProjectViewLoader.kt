/*
 * Produces a ProjectView inside a read action. It parses the file at the given path, or, when the
 * path is null, takes the template view from ProjectViewServiceImpl.
 */
package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.openapi.application.readAction
import org.jetbrains.bazel.languages.projectview.ProjectView
import java.nio.file.Path

/**
 * Loads the project view
 */
internal class ProjectViewLoader(
    private val path: Path?,
    private val service: ProjectViewServiceImpl
) {
    private companion object {
        private fun loadProjectView(
            path: Path?,
            service: ProjectViewServiceImpl
        ): ProjectView {
            return if (path != null) {
                // A null parse result throws an IllegalStateException naming the path, so load
                // fails here and does not fall back to the template.
                parseProjectViewFile(service, path) ?: error("failed to parse project view file $path")
            } else {
                ProjectViewServiceImpl.templateProjectViewOf(service)
            }
        }
    }

    suspend fun load(): ProjectView = readAction {
        loadProjectView(path, service)
    }
}
