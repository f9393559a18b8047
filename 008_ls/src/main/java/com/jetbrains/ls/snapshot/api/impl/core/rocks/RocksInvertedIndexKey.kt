/*
 * Encodes a key-list entry as indexId (4 bytes), the key's fnv1a64 hash (8) and the key bytes, so
 * keys group by index. keyBytes reads from offset 12 to the end, and indexPrefix gives the 4-byte
 * scan prefix.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.intellij.util.io.toByteArray
import java.nio.ByteBuffer
import kotlin.jvm.JvmInline

@JvmInline
value class RocksInvertedIndexKey(val buffer: ByteBuffer) {
  val indexId: Int get() = buffer.getInt(0)
  val keyBytes: ByteArray get() = buffer.slice(Int.SIZE_BYTES + Long.SIZE_BYTES, buffer.capacity() - Int.SIZE_BYTES - Long.SIZE_BYTES).toByteArray()

  companion object {
    const val INDEX_ID_SIZE: Int = Int.SIZE_BYTES
    const val KEY_HASH_SIZE: Int = Long.SIZE_BYTES
    const val PREFIX_SIZE: Int = INDEX_ID_SIZE + KEY_HASH_SIZE

    fun new(indexId: Int, key: ByteArray): ByteBuffer = ByteBuffer.allocate(Int.SIZE_BYTES + Long.SIZE_BYTES + key.size).putInt(indexId).putLong(fnv1a64(key)).put(key).flip()
    fun indexPrefix(indexId: Int): ByteArray = ByteBuffer.allocate(Int.SIZE_BYTES).putInt(indexId).array()
  }
}
