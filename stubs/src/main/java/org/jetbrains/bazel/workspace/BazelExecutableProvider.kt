// Stand-in for the Bazel plug-in's org.jetbrains.bazel.workspace.BazelExecutableProvider: finds the Bazel executable.
package org.jetbrains.bazel.workspace

import com.intellij.openapi.project.Project
import org.jetbrains.bazel.sync.environment.projectCtx
import java.nio.file.Path

object BazelExecutableProvider {
  fun computeBazelExecutableOrFail(project: Project): Path = project.projectCtx.bazelExecPath ?: Path.of("bazel")
}
