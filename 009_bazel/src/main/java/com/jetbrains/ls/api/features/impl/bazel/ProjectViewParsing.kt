package com.jetbrains.ls.api.features.impl.bazel

import org.jetbrains.bazel.languages.projectview.ProjectView
import java.nio.file.Path

/**
 * The project view in the file at [path], or null when its text is not a project view. A file that
 * cannot be read throws.
 */
internal fun parseProjectViewFile(service: ProjectViewServiceImpl, path: Path): ProjectView? =
    try {
        ProjectViewServiceImpl.readProjectViewOf(service, path)
    } catch (e: IllegalArgumentException) {
        null
    }
