package com.intellij.ls.server.update

import com.intellij.openapi.util.BuildNumber

/** The builds (from [since] to [until], both included) that an update is offered to. */
data class TargetBuildRange(val since: BuildNumber, val until: BuildNumber) {
  /**
   * A range whose since is greater than its until contains no build.
   */
  operator fun contains(build: BuildNumber): Boolean = build >= since && build <= until
}
