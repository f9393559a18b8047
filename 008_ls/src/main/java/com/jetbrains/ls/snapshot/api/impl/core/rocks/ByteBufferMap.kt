/*
 * Packs a map of byte buffers into one direct buffer and reads entries straight from those bytes.
 * The layout is an entry count, then one int hash per key, then for each entry a key length, the
 * key bytes, a value length and the value bytes, in the same order as the hashes. fromMap writes
 * this layout, fromBuffer wraps bytes already in it, and get, forEach and keySet read it back.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import java.nio.ByteBuffer

internal class ByteBufferMap private constructor(
  private val data: ByteBuffer,
) {
  companion object {
    fun fromMap(entries: Map<ByteBuffer, ByteBuffer>): ByteBufferMap {
      // An empty map still gets a four-byte count of zero, so the readers loop zero times and get
      // returns null.
      if (entries.isEmpty()) {
        val buffer =
          ByteBuffer.allocateDirect(Int.SIZE_BYTES) // number of entries
            .putInt(0)
            .flip()
        return ByteBufferMap(buffer)
      }
      val numHashes = entries.size
      val hashesBlobSize = numHashes * Int.SIZE_BYTES
      // Sizes come from each buffer's remaining bytes. For example, one entry with a 3-byte key
      // and a 5-byte value needs 4 + 4 + (4 + 3 + 4 + 5) = 24 bytes.
      val remainingKeysAndValues = entries.entries.sumOf {
        with(it) {
          Int.SIZE_BYTES + key.remaining() + Int.SIZE_BYTES + value.remaining()
        }
      }
      val totalBytesRequired =
        Int.SIZE_BYTES /* num entries */ +
        hashesBlobSize +
        remainingKeysAndValues

      val buffer =
        ByteBuffer
          .allocateDirect(totalBytesRequired)
          .putInt(entries.size)
      // writing hashes
      for (entry in entries.entries) {
        // hash of the key
        buffer.putInt(entry.key.hashCode())
      }
      // writing key/value
      for (entry in entries.entries) {
        val (key, value) = entry
        buffer.putInt(key.remaining())
        // Copying through duplicates leaves the caller's key and value positions untouched, so
        // they still hash the same afterwards.
        buffer.put(key.duplicate())
        buffer.putInt(value.remaining())
        buffer.put(value.duplicate())
      }
      // Flipping sets the limit to the bytes written, and get uses that limit to size the
      // key/value region.
      return ByteBufferMap(buffer.flip())
    }

    /**
     * The layout is not checked here, so the buffer must hold exactly what fromMap produced.
     */
    fun fromBuffer(byteBuffer: ByteBuffer): ByteBufferMap {
      return ByteBufferMap(byteBuffer)
    }
  }

  fun get(key: ByteBuffer): ByteBuffer? {
    val localData = data
    val hash = key.hashCode()
    val numberOfHashes = localData.getInt(0)
    // Absolute slices keep data's own position unchanged, so lookups do not disturb the shared
    // buffer.
    val hashesBlob = localData.slice(Int.SIZE_BYTES, numberOfHashes * Int.SIZE_BYTES)
    val keysAndValuesBlob = localData.slice(Int.SIZE_BYTES + numberOfHashes * Int.SIZE_BYTES, localData.limit() - Int.SIZE_BYTES - numberOfHashes * Int.SIZE_BYTES)
    repeat(numberOfHashes) {
      val currentHash = hashesBlob.int
      val currentKeySize = keysAndValuesBlob.int
      // The two regions advance in step. On a hash match with a different key, the key slice has
      // already been read, so control falls through to skip only the value.
      if (currentHash == hash) {
        val currentKey = keysAndValuesBlob.readSlice(currentKeySize)
        if (key == currentKey) {
          val valueSize = keysAndValuesBlob.int
          return keysAndValuesBlob.readSlice(valueSize)
        }
      } else {
        keysAndValuesBlob.advance(currentKeySize)
      }
      val valueSize = keysAndValuesBlob.int
      keysAndValuesBlob.advance(valueSize)
    }
    return null
  }

  fun forEach(action: (ByteBuffer, ByteBuffer) -> Unit) {
    val localData = data.duplicate()
    val numberOfHashes = localData.getInt()
    localData.advance(numberOfHashes * Int.SIZE_BYTES) // hop over hashes blob
    repeat(numberOfHashes) {
      val keySize = localData.int
      val key = localData.readSlice(keySize)
      val valueSize = localData.int
      val value = localData.readSlice(valueSize)
      action(key, value)
    }
  }

  fun keySet(): Set<ByteBuffer> {
    val localData = data.duplicate()
    val numberOfHashes = localData.getInt()
    val result = HashSet<ByteBuffer>(numberOfHashes)
    localData.advance(numberOfHashes * Int.SIZE_BYTES) // hop over hashes blob
    repeat(numberOfHashes) {
      val keySize = localData.int
      result.add(localData.readSlice(keySize))
      val valueSize = localData.int
      localData.advance(valueSize)
    }
    return result
  }

  fun asBuffer(): ByteBuffer {
    return data.duplicate()
  }
}

private fun ByteBuffer.advance(bytes: Int): ByteBuffer {
  this.position(this.position() + bytes)
  return this
}

/**
 * The returned slice shares content with the source buffer, so later changes to those bytes show
 * through it.
 */
private fun ByteBuffer.readSlice(length: Int): ByteBuffer {
  val slice = this.slice(this.position(), length)
  position(position() + length)
  return slice
}
