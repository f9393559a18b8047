// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.workspace.languages.java.sourceRoot.SourceRootOptimizationMode: how source roots are merged.
package org.jetbrains.bazel.sync.workspace.languages.java.sourceRoot

import com.intellij.openapi.project.Project

enum class SourceRootOptimizationMode {
  NONE;

  companion object {
    fun createFromProject(project: Project): SourceRootOptimizationMode = NONE
  }
}
