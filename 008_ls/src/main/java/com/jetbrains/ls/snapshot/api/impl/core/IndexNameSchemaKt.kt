/*
 * Builds an IndexNameSchema whose ids stay stable across runs by keeping name-to-id pairs in a
 * RocksDB column family. It reads every stored pair, then gives each requested name its stored id
 * or the next free id above the highest stored one. Only the new pairs are written back. Ids are
 * stored as four big-endian bytes.
 */
@file:JvmName("IndexNameSchemaKt")

package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.api.IndexName
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap
import org.rocksdb.ColumnFamilyHandle
import org.rocksdb.RocksDB

internal fun initIndexSchema(db: RocksDB, schemaCf: ColumnFamilyHandle, indexNames: Collection<IndexName<*, *>>): IndexNameSchema {
  val loadedIndexMap = Object2IntOpenHashMap<String>()
  var maxId = -1

  val iter = db.newIterator(schemaCf)
  try {
    iter.seekToFirst()
    while (iter.isValid) {
      val key = String(iter.key(), Charsets.UTF_8)
      val value = iter.value().decodeId()
      loadedIndexMap[key] = value
      maxId = maxOf(maxId, value)
      iter.next()
    }
  }
  finally {
    // Frees the native iterator even if a read throws.
    iter.close()
  }
  // With no stored pairs maxId stays -1, so ids start at 0. Stored ids 0 and 3 make the next new
  // id 4.
  var nextId = maxId + 1

  val nameToId = Object2IntOpenHashMap<IndexName<*, *>>(indexNames.size)
  val idToName = Int2ObjectOpenHashMap<IndexName<*, *>>(indexNames.size)

  for (indexName in indexNames) {
    val key = indexName.name
    val id = loadedIndexMap.getOrDefault(key, -1).let { loadedId ->
      if (loadedId != -1) {
        loadedId
      }
      else {
        nextId.also { nextId++ }
      }
    }

    nameToId[IndexName<Any, Any>(key)] = id
    idToName[id] = IndexName<Any, Any>(key)

    if (loadedIndexMap.getOrDefault(key, -1) == -1) {
      db.put(schemaCf, key.toByteArray(Charsets.UTF_8), id.encodeId())
    }
  }

  return IndexNameSchema(nameToId, idToName)
}


/**
 * Masking each byte stops sign extension, so a 0xFF byte adds 255 rather than -1.
 */
private fun ByteArray.decodeId(): Int =
  (this[0].toInt() and 0xFF shl 24) or
  (this[1].toInt() and 0xFF shl 16) or
  (this[2].toInt() and 0xFF shl 8) or
  (this[3].toInt() and 0xFF)

private fun Int.encodeId(): ByteArray {
  val b = ByteArray(4)
  b[0] = (this shr 24).toByte()
  b[1] = (this shr 16).toByte()
  b[2] = (this shr 8).toByte()
  b[3] = (this).toByte()
  return b
}
