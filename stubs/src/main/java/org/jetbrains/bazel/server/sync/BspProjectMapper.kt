// Stand-in for the Bazel plug-in's org.jetbrains.bazel.server.sync.BspProjectMapper: maps the resolved project to protocol answers.
package org.jetbrains.bazel.server.sync

import org.jetbrains.bazel.bazelrunner.BazelRunner
import org.jetbrains.bazel.commons.BazelPathsResolver
import org.jetbrains.bazel.workspacecontext.WorkspaceContext
import java.nio.file.Path

class BspProjectMapper(val workspaceRoot: Path, val bazelRunner: BazelRunner, val workspaceContext: WorkspaceContext, val bazelPathsResolver: BazelPathsResolver)
