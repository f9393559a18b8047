/*
 * Contract for a suspending writer that receives invalidated files, a file id mapping and a
 * RocksDB WriteBatch.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import org.rocksdb.WriteBatch

internal interface WorkspaceWriter {
  suspend fun write(invalidatedFiles: FileUrlList, fileIdMapping: FileIdMapping, writeBatch: WriteBatch)
}
