// Stand-in for the Bazel plug-in's org.jetbrains.bazel.flow.open.ProjectViewFileUtils: makes project view files.
package org.jetbrains.bazel.flow.open

import com.intellij.openapi.vfs.VirtualFile

object ProjectViewFileUtils {
  /** The default project view: the whole workspace, targets derived from its directories. */
  fun projectViewTemplate(projectRoot: VirtualFile, defaultDirectory: String?, deriveTargets: Boolean): String =
    "directories:\n  ${defaultDirectory ?: "."}\n\nderive_targets_from_directories: $deriveTargets\n"
}
