// Stand-in for the Bazel plug-in's org.jetbrains.bsp.protocol.utils.ExtractJvmBuildTarget: reads the JVM part of a build target.
package org.jetbrains.bsp.protocol.utils

import org.jetbrains.bsp.protocol.JvmBuildTarget
import org.jetbrains.bsp.protocol.RawBuildTarget

fun RawBuildTarget.extractJvmBuildTarget(): JvmBuildTarget? = jvmBuildTarget
