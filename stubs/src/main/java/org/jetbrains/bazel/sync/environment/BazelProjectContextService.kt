// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.environment.BazelProjectContextService: what is known about a project's Bazel workspace.
package org.jetbrains.bazel.sync.environment

import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.bazel.commons.BazelRelease
import java.nio.file.Path

interface BazelProjectContextService {
  val avoidExternalSystem: Boolean
  var isBazelProject: Boolean
  var projectRootDir: VirtualFile?
  var workspaceName: String?
  var bazelBinPath: Path?
  var bazelExecPath: Path?
  var bazelRelease: BazelRelease?
}
