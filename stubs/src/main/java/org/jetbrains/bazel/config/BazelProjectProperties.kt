// Stand-in for the Bazel plug-in's org.jetbrains.bazel.config.BazelProjectProperties: properties of a Bazel project.
package org.jetbrains.bazel.config

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.bazel.sync.environment.projectCtx

val Project.rootDir: VirtualFile
  get() = projectCtx.projectRootDir ?: error("Bazel project root is not set")

val Project.bazelProjectName: String
  get() = projectCtx.workspaceName ?: rootDir.name
