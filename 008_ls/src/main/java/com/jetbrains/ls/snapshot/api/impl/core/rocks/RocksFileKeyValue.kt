/*
 * Encodes a per-file key as fileId (8 bytes), indexId (4), flag byte 0, then the serialized key,
 * so entries of one file, and within it of one index, share a byte prefix. new builds the key
 * flipped for reading, fileIndexKeyPrefix yields the same bytes as a plain array, and filePrefix
 * gives only the file id.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import java.nio.ByteBuffer
import kotlin.jvm.JvmInline

@JvmInline
internal value class RocksFileKeyValue internal constructor(val buffer: ByteBuffer) {

  val fileId: FileIdLong
    get() = FileId.fromLong(buffer.getLong(0))

  val indexId: Int
    get() = buffer.getInt(FILE_ID_SIZE)

  /**
   * The key is everything after the 12-byte header and the flag byte, so a 20-byte buffer holds a
   * 7-byte key.
   */
  fun keyLen(): Int = buffer.capacity() - HEADER_SIZE - 1

  val keyBytes: ByteArray
    get() = ByteArray(keyLen()).also {
      buffer.get(HEADER_SIZE + 1, it)
    }

  companion object {
    const val FILE_ID_SIZE = Long.SIZE_BYTES
    const val INDEX_ID_SIZE = Int.SIZE_BYTES
    const val HEADER_SIZE = FILE_ID_SIZE + INDEX_ID_SIZE

    fun filePrefix(stableId: FileIdLong): ByteArray = ByteBuffer.allocate(FILE_ID_SIZE).putLong(stableId.asLong).array()

    fun fileIndexKeyPrefix(stableId: FileIdLong, indexId: Int, serializedKey: ByteArray): ByteArray {
      return ByteBuffer.allocate(HEADER_SIZE + 1 + serializedKey.size).putLong(stableId.asLong).putInt(indexId).put(false.asByte).put(serializedKey).array()
    }

    fun new(stableId: FileIdLong, indexId: Int, serializedKey: ByteArray): RocksFileKeyValue {
      return RocksFileKeyValue(
        ByteBuffer.allocate(HEADER_SIZE + 1 + serializedKey.size)
          .putLong(stableId.asLong)
          .putInt(indexId)
          .put(false.asByte)
          .put(serializedKey)
          .flip()
      )
    }
  }
}
