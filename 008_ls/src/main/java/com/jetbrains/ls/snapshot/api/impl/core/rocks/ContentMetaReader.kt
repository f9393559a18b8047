package com.jetbrains.ls.snapshot.api.impl.core.rocks

internal interface ContentMetaReader {
  /**
   * Returns null when no metadata exists for the given id.
   */
  fun contentMeta(fileId: Long): RocksDbContentStorage.ContentMeta?
}
