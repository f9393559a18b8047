// Stand-in for the Bazel plug-in's org.jetbrains.bazel.workspace.WorkspaceContextProvider: computes the workspace context from the project view.
package org.jetbrains.bazel.workspace

import com.intellij.openapi.project.Project
import org.jetbrains.bazel.config.rootDir
import org.jetbrains.bazel.languages.projectview.directories
import org.jetbrains.bazel.languages.projectview.projectView
import org.jetbrains.bazel.languages.projectview.targets
import org.jetbrains.bazel.workspacecontext.WorkspaceContext
import java.nio.file.Path

open class WorkspaceContextProvider {
  open fun computeWorkspaceContext(project: Project, bazelExecutable: Path): WorkspaceContext {
    val projectView = project.projectView()
    return WorkspaceContext(project.rootDir.toNioPath(), bazelExecutable, projectView.directories, projectView.targets)
  }
}
