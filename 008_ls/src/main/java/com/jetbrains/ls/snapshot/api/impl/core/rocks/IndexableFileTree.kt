/*
 * Describes the tree to index: roots, indexable children per directory, and nullable per-URL
 * attributes and hashed metadata.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl

interface IndexableFileTree {
  fun roots(): FileUrlList
  fun indexableChildren(directoryUrl: FileUrl): FileUrlList
  fun attributes(url: FileUrl): Attributes?
  fun meta(url: FileUrl): Meta?

  data class Attributes(val timestamp: Long, val isDir: Boolean)
  class Meta(val value: Any, val hash: Int)
}
