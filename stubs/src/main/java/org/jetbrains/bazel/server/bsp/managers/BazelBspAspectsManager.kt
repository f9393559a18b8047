// Stand-in for the Bazel plug-in's org.jetbrains.bazel.server.bsp.managers.BazelBspAspectsManager: the Bazel aspects the server builds with.
package org.jetbrains.bazel.server.bsp.managers

import org.jetbrains.bazel.commons.BazelRelease
import org.jetbrains.bazel.server.sync.ExecuteService
import java.nio.file.Path

class BazelBspAspectsManager(val workspaceRoot: Path, val executeService: ExecuteService, val bazelRelease: BazelRelease)
