/*
 * Declares one lookup from a file id to its stored content metadata, or null.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

interface ContentMetaReader {
  fun contentMeta(fileId: FileId): RocksDbContentStorage.ContentMeta?
}
