/*
 * Keeps per-file index entries in one RocksDB column family, with each row key built by
 * RocksFileKeyValue from a file id, a schema index id and the serialized index key. A batch holds
 * one iterator for its lifetime. Its updateFile serializes a file's new mappings and walks that
 * file's stored rows by key prefix. It stages deletes, rewrites and inserts in the caller's
 * WriteBatch and reports every change to a ForwardIndexUpdateCallback along with an fnv1a64 hash
 * of the value. Reads either fetch one row by its exact key or scan every row of one file and
 * index, and a batch must be closed to release its iterator.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.intellij.util.io.DataExternalizer
import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.index.FileMappings
import com.jetbrains.analyzer.index.IndexSerializers
import com.jetbrains.analyzer.index.deserialize
import com.jetbrains.analyzer.index.serialize
import com.jetbrains.ls.snapshot.api.impl.core.IndexNameSchema
import org.rocksdb.ColumnFamilyHandle
import org.rocksdb.ReadOptions
import org.rocksdb.RocksDB
import org.rocksdb.WriteBatch
import java.nio.ByteBuffer
import java.util.HashMap

internal class RocksDbForwardIndex(
  val db: RocksDB,
  val forwardCf: ColumnFamilyHandle,
  val schema: IndexNameSchema,
  val indexNames: Set<IndexName<*, *>>,
  val indexSerializers: IndexSerializers
) {
  /**
   * A writer that reuses one iterator across many updateFile calls, so several files can be
   * updated before close is called.
   */
  interface ForwardUpdateBatch : AutoCloseable {
    fun updateFile(
      writeBatch: WriteBatch,
      stableId: FileId,
      mappings: FileMappings,
      newFile: Boolean,
      cb: ForwardIndexUpdateCallback
    )
  }

  fun openBatch(prefixReadOptions: ReadOptions): ForwardUpdateBatch {
    // Writes go only to the caller's WriteBatch and never straight to the database, so whether
    // this iterator sees rows staged earlier depends on the given read options.
    val iter = db.newIterator(forwardCf, prefixReadOptions)
    return object : ForwardUpdateBatch {
      override fun updateFile(
        writeBatch: WriteBatch,
        stableId: FileId,
        mappings: FileMappings,
        newFile: Boolean,
        cb: ForwardIndexUpdateCallback
      ) {
        // Keyed by full row key; rows matched during the scan are removed, so whatever is left
        // afterwards has no stored row yet.
        val map = serializeUpdates(mappings, indexSerializers, stableId, indexNames, schema)

        // A new file has no stored rows, so the scan is skipped and every serialized entry is
        // inserted below.
        if (!newFile) {
          // Seeking to the file prefix lands on the file's first row; the break below relies on a
          // file's rows being contiguous in key order.
          iter.seek(RocksFileKeyValue.filePrefix(stableId))
          while (iter.isValid()) {
            val current = RocksFileKeyValue(ByteBuffer.wrap(iter.key()))
            if (current.fileId != stableId) break
            val pair = map.remove(current)
            if (pair == null) { // deletion
              val indexName = schema.nameOf(current.indexId)
              // Rows whose index id the schema cannot name are left in place and not reported.
              if (indexName != null) {
                val oldValue = iter.value()
                writeBatch.delete(forwardCf, current.buffer.array())
                cb.accept(indexName, current.fileId, current.keyBytes, fnv1a64(oldValue), null)
              }
            } else { // update existing
              val (indexName, newValue) = pair
              val oldValue = iter.value()
              // Equal bytes cause no write and no callback. A changed value is reported as a
              // removal with the old hash and a null value, followed by an addition with the new
              // hash and the new value.
              if (!oldValue.contentEquals(newValue)) {
                val keyBytes = current.keyBytes
                writeBatch.put(forwardCf, current.buffer.array(), newValue)
                cb.accept(indexName, current.fileId, keyBytes, fnv1a64(oldValue), null)
                cb.accept(indexName, current.fileId, keyBytes, fnv1a64(newValue), newValue)
              }
            }
            iter.next()
          }
        }

        // entries left in the map are keys that were not stored for this file yet
        for ((fileKey, value) in map) {
          // Each leftover entry is inserted and reported once, with its hash and its bytes.
          val (indexName, v) = value
          writeBatch.put(forwardCf, fileKey.buffer.array(), v)
          cb.accept(indexName, fileKey.fileId, fileKey.keyBytes, fnv1a64(v), v)
        }
      }

      override fun close() {
        iter.close()
      }
    }
  }

  companion object {
    /**
     * Only indexes listed in indexNames are serialized, and indexes absent from the mappings are
     * skipped. The result maps each row key to its index name and value bytes.
     */
    @Suppress("UNCHECKED_CAST")
    private fun serializeUpdates(
      mappings: FileMappings,
      serializers: IndexSerializers,
      stableId: FileId,
      indexNames: Set<IndexName<*, *>>,
      schema: IndexNameSchema
    ): HashMap<RocksFileKeyValue, Pair<IndexName<*, *>, ByteArray>> {
      val result = HashMap<RocksFileKeyValue, Pair<IndexName<*, *>, ByteArray>>()

      for (indexName in indexNames) {
        val entries = mappings.get<Any?, Any?>(indexName) ?: continue
        val keySer = serializers.keySerializer(indexName) as DataExternalizer<Any?>
        val valSer = serializers.valueSerializer(indexName) as DataExternalizer<Any?>
        val indexId = schema.idOf(indexName)
        for ((key, value) in entries) {
          val keyBytes = keySer.serialize(key)
          val valBytes = valSer.serialize(value)
          result[RocksFileKeyValue.new(stableId, indexId, keyBytes)] = indexName to valBytes
        }
      }
      return result
    }
  }

  /**
   * Returns null for an index the schema does not know (id -1), for FileId.ROOT, or when no row
   * exists. Otherwise it returns the deserialized value wrapped in a Mapping.
   */
  fun <K : Any, V> fileMapping(readOptions: ReadOptions, indexName: IndexName<K, V>, key: K, stableId: FileId): Mapping<V>? {
    val schemaId = schema.idOf(indexName)
    if (schemaId == -1) return null
    if (stableId == FileId.ROOT) return null
    val keySerializer = indexSerializers.keySerializer(indexName)
    val valueSerializer = indexSerializers.valueSerializer(indexName)
    val forwardKey = keySerializer.serialize(key)
    val forwardKeyBytes = RocksFileKeyValue.new(stableId, schemaId, forwardKey).buffer.array()
    val value = db.get(forwardCf, readOptions, forwardKeyBytes) ?: return null
    return Mapping(valueSerializer.deserialize(value))
  }

  /**
   * Returns an empty map for an unknown index or FileId.ROOT. Otherwise it collects every row from
   * the first key of this file and index up to the first row that belongs to another file or
   * index.
   */
  fun <K, V> getFileData(prefixReadOptions: ReadOptions, indexName: IndexName<K, V>, stableId: FileId): Map<K, V> {
    val schemaId = schema.idOf(indexName)
    if (schemaId == -1) return emptyMap()
    if (stableId == FileId.ROOT) return emptyMap()
    val keySerializer = indexSerializers.keySerializer(indexName)
    val valueSerializer = indexSerializers.valueSerializer(indexName)
    return buildMap<K, V> {
      db.newIterator(forwardCf, prefixReadOptions).use { iterator ->
        val seek = RocksFileKeyValue.fileIndexKeyPrefix(stableId, schemaId, ByteArray(0)) // byteArray is empty -> do seek to a minimal key given the rest of the prefix
        iterator.seek(seek)

        while (iterator.isValid()) {
          val forwardKey = RocksFileKeyValue(ByteBuffer.wrap(iterator.key()))
          if (forwardKey.fileId != stableId || forwardKey.indexId != schemaId) {
            break
          }
          val key = keySerializer.deserialize(forwardKey.keyBytes)
          val forwardVal = iterator.value()
          val value = valueSerializer.deserialize(forwardVal)
          put(key, value)
          iterator.next()
        }
      }
    }
  }

}
