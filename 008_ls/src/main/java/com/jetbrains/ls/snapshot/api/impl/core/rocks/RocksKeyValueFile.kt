package com.jetbrains.ls.snapshot.api.impl.core.rocks

import java.nio.ByteBuffer
import kotlin.jvm.JvmInline

/**
 * The flag byte of a key: 1 for true, 0 for false.
 */
internal val Boolean.asByte: Byte get() = if (this) 1 else 0

/**
 * Key layout:
 * ```txt
 * [indexId: Int | keyHash: Long | valueHash: Long | isDir: Byte | fileId: FileIdLong]
 * ```
 */
@JvmInline
internal value class RocksKeyValueFile(val buffer: ByteBuffer) {
  val indexId: Int get() = buffer.getInt(0)
  fun keyHash(): Long = buffer.getLong(INDEX_ID_SIZE)
  /**
   * The file ID is read from the last 8 bytes, which works only when the buffer has exactly SIZE
   * capacity.
   */
  fun stableId(): FileIdLong = FileId.fromLong(buffer.getLong(buffer.capacity() - Long.SIZE_BYTES))
  fun valueHash(): Long = buffer.getLong(INDEX_ID_SIZE + KEY_HASH_SIZE)

  /**
   * @return [indexId, keyHash, valueHash] that skips
   */
  fun skipValueHash(): ByteBuffer {
    // A 21-byte seek target: 4 + 8 + 8 plus the flag byte 1, which sorts after every full key with
    // the same value hash.
    return ByteBuffer.allocate(INDEX_ID_SIZE + KEY_HASH_SIZE + Long.SIZE_BYTES + Byte.SIZE_BYTES)
      .putInt(indexId)
      .putLong(keyHash())
      .putLong(valueHash())
      .put(true.asByte)
      .flip()
  }

  companion object {
    const val INDEX_ID_SIZE: Int = Int.SIZE_BYTES
    const val KEY_HASH_SIZE: Int = Long.SIZE_BYTES
    const val PREFIX_SIZE: Int = INDEX_ID_SIZE + KEY_HASH_SIZE
    /**
     * 4 + 8 + 8 + 1 + 8 = 29 bytes.
     */
    const val SIZE: Int = PREFIX_SIZE + Long.SIZE_BYTES /* value hash */ + 1 /*1 - byte flag for isDir*/ + Long.SIZE_BYTES /* file-id at the end*/

    fun indexKeyPrefix(indexId: Int, keyHash: Long) = ByteBuffer.allocate(INDEX_ID_SIZE + KEY_HASH_SIZE)
      .putInt(indexId)
      .putLong(keyHash)
      .array()

    fun new(indexId: Int, keyHash: Long, valueHash: Long, fileId: FileIdLong) =
      RocksKeyValueFile(ByteBuffer.allocate(SIZE)
        .putInt(indexId)
        .putLong(keyHash)
        .putLong(valueHash)
        .put(false.asByte)
        .putLong(fileId.asLong)
        .flip()
      )
  }
}
