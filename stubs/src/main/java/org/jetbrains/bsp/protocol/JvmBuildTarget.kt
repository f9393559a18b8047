// Stand-in for the Bazel plug-in's org.jetbrains.bsp.protocol.JvmBuildTarget: the JVM part of a build target.
package org.jetbrains.bsp.protocol

import java.nio.file.Path

data class JvmBuildTarget(val javaHome: Path?, val libraries: List<LibraryItem>)
