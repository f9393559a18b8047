/*
 * Declares lookups from a FileUrl to its StableId and whether it is a directory.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl

interface StableIdMapping {
  fun stableId(fileUrl: FileUrl): StableId
  fun isDir(fileUrl: FileUrl): Boolean
  fun stableIdOrNull(fileUrl: FileUrl): StableId
}
