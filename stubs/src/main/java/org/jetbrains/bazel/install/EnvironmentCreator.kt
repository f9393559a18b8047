// Stand-in for the Bazel plug-in's org.jetbrains.bazel.install.EnvironmentCreator: prepares a workspace for the Bazel server.
package org.jetbrains.bazel.install

import java.nio.file.Path

class EnvironmentCreator(private val projectRootDir: Path) {
  fun create() = Unit
}
