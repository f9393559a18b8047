// Stand-in for the Bazel plug-in's org.jetbrains.bazel.config.BazelFeatureFlags: the plug-in's feature flags.
package org.jetbrains.bazel.config

object BazelFeatureFlags {
  val excludeCompiledSourceCodeInsideJars: Boolean
    get() = false
}
