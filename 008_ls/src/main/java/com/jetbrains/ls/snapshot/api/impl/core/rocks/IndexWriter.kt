/*
 * Accepts FileMappings for one file keyed by its stable id; newFile defaults to false.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.index.FileMappings

interface IndexWriter : AutoCloseable {
  fun update(stableId: FileId, fileMappings: FileMappings, newFile: Boolean = false)
}
