// Stand-in for the Bazel plug-in's org.jetbrains.bazel.sync.workspace.languages.java.sourceRoot.DefaultJvmPackagePrefixCalculator: package prefixes of JVM source roots.
package org.jetbrains.bazel.sync.workspace.languages.java.sourceRoot

import org.jetbrains.bsp.protocol.RawBuildTarget

class DefaultJvmPackagePrefixCalculator(val mode: SourceRootOptimizationMode) {
  fun calculate(targets: List<RawBuildTarget>) = Unit
}
