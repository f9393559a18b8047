// Stand-in for the Bazel plug-in's org.jetbrains.bsp.protocol.RawBuildTarget: a build target as the Bazel server reports it.
package org.jetbrains.bsp.protocol

import org.jetbrains.bazel.label.Label
import java.nio.file.Path

data class RawBuildTarget(
  val id: Label,
  val kind: TargetKind,
  val sources: List<Path>,
  val dependencies: List<Label>,
  val exports: List<Label>,
  val baseDirectory: Path,
  val jvmBuildTarget: JvmBuildTarget?,
)
