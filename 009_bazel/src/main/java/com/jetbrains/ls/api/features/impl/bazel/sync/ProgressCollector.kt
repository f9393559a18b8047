/*
 * Looks up the project's ImportProgressTracker service and feeds every update from the given
 * ProgressPipe into it through a ProgressForwarder; collect suspends until the pipe's update flow
 * ends.
 */
package com.jetbrains.ls.api.features.impl.bazel.sync

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.platform.util.progress.ProgressPipe
import com.jetbrains.ls.api.features.impl.bazel.ImportProgressTracker

internal class ProgressCollector(
  private val project: Project,
  private val pipe: ProgressPipe,
) {
  suspend fun collect() {
    val handler = project.service<ImportProgressTracker>()

    pipe.progressUpdates().collect(ProgressForwarder(handler))
  }
}
