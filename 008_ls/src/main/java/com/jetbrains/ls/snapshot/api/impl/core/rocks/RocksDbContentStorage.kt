/*
 * Stores each file's bytes and a metadata record (size and hash) in one RocksDB column family,
 * keyed by file id with a one-byte prefix that separates the two kinds of entry. Writes go into a
 * caller-supplied WriteBatch, so a file's content and metadata are put or deleted together when
 * the caller commits it. Reads go straight to the database with caller-supplied ReadOptions. The
 * writer and reader objects bind a batch or read options once, so callers pass only file ids.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import java.nio.ByteBuffer
import org.rocksdb.ColumnFamilyHandle
import org.rocksdb.ReadOptions
import org.rocksdb.RocksDB
import org.rocksdb.WriteBatch

class RocksDbContentStorage(val cf: ColumnFamilyHandle, val db: RocksDB) {

  /**
   * Both keys are deleted in the same batch, so metadata does not outlive its content.
   */
  fun removeContent(writeBatch: WriteBatch, fileId: FileId) {
    writeBatch.delete(cf, contentKey(fileId))
    writeBatch.delete(cf, metadataKey(fileId))
  }

  fun storeContent(writeBatch: WriteBatch, fileId: FileId, content: ByteArray, hash: Int) {
    writeBatch.put(cf, contentKey(fileId), content)
    writeBatch.put(cf, metadataKey(fileId), encodeMetadata(hash, content.size))
  }

  fun loadContent(readOptions: ReadOptions, fileId: FileId): ByteArray? {
    return db.get(cf, readOptions, contentKey(fileId))
  }

  fun contentMeta(readOptions: ReadOptions, fileId: FileId): ContentMeta? {
    val bytesMeta = db.get(cf, readOptions, metadataKey(fileId))
    // Null when no metadata entry exists for the id.
    return bytesMeta?.let { decodeMetadata(it) }
  }

  fun contentWriter(writeBatch: WriteBatch): ContentWriter {
    return object : ContentWriter {
      override fun removeContent(fileId: FileId) {
        removeContent(writeBatch, fileId)
      }

      override fun storeContent(fileId: FileId, content: ByteArray, hash: Int) {
        storeContent(writeBatch, fileId, content, hash)
      }
    }
  }

  fun contentMetaReader(readOptions: ReadOptions): ContentMetaReader {
    return object : ContentMetaReader {
      override fun contentMeta(fileId: FileId): ContentMeta? {
        return contentMeta(readOptions, fileId)
      }

    }
  }

  data class ContentMeta(
    val size: Int, // up to 2GB
    val hash: Int,
  )

  companion object {

    // prefix for DB entries
    private const val CONTENT_KEY_PREFIX = 1.toByte()
    private const val METADATA_KEY_PREFIX = 2.toByte()

    private const val CONTENT_METADATA_SIZE = 4 + 4 // per file: size, hash

    private fun contentKey(fileId: FileId): ByteArray {
      // A 9-byte key made of the prefix and then the id as a big-endian long; for example, id 5
      // gives 01 00 00 00 00 00 00 00 05.
      return ByteBuffer.allocate(1 + 8).put(CONTENT_KEY_PREFIX).putLong(fileId.id).array()
    }

    private fun metadataKey(fileId: FileId): ByteArray {
      return ByteBuffer.allocate(1 + 8).put(METADATA_KEY_PREFIX).putLong(fileId.id).array()
    }

    /**
     * Writes size before hash, in the order decodeMetadata reads them, despite the parameter
     * order.
     */
    private fun encodeMetadata(hash: Int, size: Int): ByteArray {
      return ByteBuffer.allocate(CONTENT_METADATA_SIZE)
        .putInt(size)
        .putInt(hash)
        .array()
    }

    /**
     * Expects at least 8 bytes; a shorter value throws BufferUnderflowException.
     */
    private fun decodeMetadata(metadata: ByteArray): ContentMeta {
      val byteBuffer = ByteBuffer.wrap(metadata)
      return ContentMeta(size = byteBuffer.getInt(), hash = byteBuffer.getInt())
    }
  }
}
