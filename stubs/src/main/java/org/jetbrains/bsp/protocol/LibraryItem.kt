// Stand-in for the Bazel plug-in's org.jetbrains.bsp.protocol.LibraryItem: a library of a JVM target.
package org.jetbrains.bsp.protocol

import java.nio.file.Path

data class LibraryItem(val key: String, val jars: List<Path>)
