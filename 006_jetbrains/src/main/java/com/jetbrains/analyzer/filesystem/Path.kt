/*
 * Inline wrapper holding a path as an IntArray.
 */
package com.jetbrains.analyzer.filesystem

@JvmInline
value class Path(val names: IntArray)
