package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.intellij.util.io.toByteArray
import java.nio.ByteBuffer

/**
 * Single allocation for the hashed forward map entry value:
 * [long.value-hash + serialized-value-bytes]
 */
internal fun ByteBuffer.getValueHash(): Long = getLong(0)

/**
 * The first 8 bytes are the value hash, so the serialized value starts at offset 8.
 */
internal fun ByteBuffer.getValueBytes(): ByteArray {
    val duplicate = duplicate()
    val slice = duplicate.position(Long.SIZE_BYTES).slice()
    return slice.toByteArray()
}

/**
 * Copies through a duplicate so the caller's position and limit are not consumed.
 */
internal fun ByteBuffer.toByteArray(): ByteArray {
    val duplicate = duplicate()
    return duplicate.toByteArray()
}
