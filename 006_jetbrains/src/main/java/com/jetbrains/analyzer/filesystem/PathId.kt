/*
 * Inline Int path id, where NULL (zero) means no node.
 */
package com.jetbrains.analyzer.filesystem

@JvmInline
value class PathId(val pathId: Int) {
  companion object {
    val NULL = PathId(0)
  }
}
