/*
 * Single-method interface resolving a stable FileId to a FileUrl.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl

fun interface FileUrlMapping {
  fun fileUrlOrNull(stableId: FileId): FileUrl
}
