// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.environment.ProjectContexts: the Bazel context of a project.
package org.jetbrains.bazel.sync.environment

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

val Project.projectCtx: BazelProjectContextService
  get() = service<BazelProjectContextService>()
