package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.IndexName

/**
 * Writes per-file index mappings keyed by stable id; closing releases the writer.
 */
interface IndexWriter : AutoCloseable {
  fun update(stableId: FileId, fileMappings: Map<IndexName<*, *>, Map<*, *>>, newFile: Boolean = false)
}
