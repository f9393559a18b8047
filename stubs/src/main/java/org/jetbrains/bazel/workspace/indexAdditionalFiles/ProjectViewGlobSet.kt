// Stand-in for the Bazel plug-in's org.jetbrains.bazel.workspace.indexAdditionalFiles.ProjectViewGlobSet: the files that project view globs match.
package org.jetbrains.bazel.workspace.indexAdditionalFiles

import java.nio.file.FileSystems
import java.nio.file.Path

class ProjectViewGlobSet(private val workspaceRoot: Path, globs: List<String>) {
  private val matchers = globs.map { FileSystems.getDefault().getPathMatcher("glob:" + it.removePrefix("./")) }

  /** Whether [path] (absolute, or relative to the workspace root) or one of its parents is matched. */
  fun matches(path: Path): Boolean {
    var relative: Path? = if (path.isAbsolute) workspaceRoot.relativize(path) else path
    while (relative != null && relative.toString().isNotEmpty()) {
      if (matchers.any { m -> m.matches(relative) }) return true
      relative = relative.parent
    }
    return false
  }
}
