// Stand-in for the Bazel plug-in's org.jetbrains.bazel.languages.projectview.ProjectViewService: holds the project view of a project.
package org.jetbrains.bazel.languages.projectview

import com.intellij.openapi.project.Project
import kotlinx.coroutines.flow.StateFlow

interface ProjectViewService {
  val projectViewState: StateFlow<ProjectView>

  suspend fun forceReparseCurrentProjectViewFiles()

  companion object {
    fun getInstance(project: Project): ProjectViewService =
      project.getService(ProjectViewService::class.java) ?: error("No ProjectViewService registered")
  }
}
