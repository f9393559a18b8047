// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.BazelEnvironmentService: the environment Bazel runs with.
package org.jetbrains.bazel.sync

import com.intellij.openapi.project.Project

open class BazelEnvironmentService {
  open fun getEnvironment(): Map<String, String> = emptyMap()

  companion object {
    fun getInstance(project: Project): BazelEnvironmentService =
      project.getService(BazelEnvironmentService::class.java) ?: BazelEnvironmentService()
  }
}
