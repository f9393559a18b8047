/*
 * FileIndex that can also report whether it covers a given file.
 */
package com.jetbrains.analyzer.api

interface IndexOverlay : FileIndex {
  fun containsFile(file: FileUrl): Boolean
}
