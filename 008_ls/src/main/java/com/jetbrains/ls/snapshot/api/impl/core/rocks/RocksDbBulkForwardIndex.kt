/*
 * Stores one RocksDB record per index and file in the forward column family, holding that file's
 * serialized key-to-value map for the index, with an 8-byte hash in front of each value. openBatch
 * returns an updater that runs over every configured index. For each one it rebuilds the file's
 * map, queues it in a caller-supplied WriteBatch, and compares it with the stored map to report
 * added and removed entries through a callback. The read methods fetch the same record through
 * getFileMap and deserialize one key or the whole map.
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

/**
 * Key:   (indexId, fileId) (4 bytes + 8 bytes)
 * Value: ByteBufferMap mapping (serializer(key) -> hash+serializer(value))
 *
 * Where:
 * - indexId: 4-byte big-endian identifier registered in [IndexNameSchema]
 * - fileId: stable file identifier used by the snapshot
 * - hash: 8-byte value hash stored inline in the map value for change detection
 */
internal class RocksDbBulkForwardIndex(
    val db: RocksDB,
    val forwardCf: ColumnFamilyHandle,
    val schema: IndexNameSchema,
    val indexNames: Set<IndexName<*, *>>,
    val indexSerializers: IndexSerializers,
) {
    /**
     * Implementations only queue writes into the given WriteBatch, and the caller commits it;
     * newFile set to true skips reading the stored map.
     */
    interface BulkForwardUpdateBatch {
        fun updateFile(writeBatch: WriteBatch, stableId: FileId, mappings: FileMappings, newFile: Boolean, cb: ForwardIndexUpdateCallback)
    }

    fun openBatch(readOptions: ReadOptions): BulkForwardUpdateBatch {
        // The same buffer is reused on every updateFile call of this batch, so each iteration
        // clears and refills it.
        val keyBuf = ByteBuffer.allocateDirect(INDEX_ID_SIZE + Long.SIZE_BYTES)
        return object : BulkForwardUpdateBatch {
            override fun updateFile(writeBatch: WriteBatch, stableId: FileId, mappings: FileMappings, newFile: Boolean, cb: ForwardIndexUpdateCallback) {
                for (indexName in indexNames) {
                    val indexId = schema.idOf(indexName)
                    // If an index is missing from mappings, it is treated as empty: an empty map
                    // is written and every stored key is reported as removed.
                    val fileMapping = mappings.get<Any?, Any?>(indexName) ?: emptyMap<Any?, Any?>()
                    val newEntries: MutableMap<ByteBuffer, ByteBuffer> = LinkedHashMap()
                    fileMapping.forEach { (key, value) ->
                        val keyBytes = (indexSerializers.keySerializer(indexName) as DataExternalizer<Any?>).serialize(key)
                        val valueBytes = (indexSerializers.valueSerializer(indexName) as DataExternalizer<Any?>).serialize(value)

                        // The layout is hash then value. For a 5-byte value the buffer is 13
                        // bytes, and flip leaves position 0 and limit 13, so the whole entry is
                        // readable.
                        val hashedValue = ByteBuffer
                            .allocate(Long.SIZE_BYTES + valueBytes.size)
                            .putLong(fnv1a64(valueBytes))
                            .put(valueBytes)
                            .also { it.flip() }

                        newEntries[ByteBuffer.wrap(keyBytes)] = hashedValue
                    }
                    // With newFile, oldEntries stays null and every new key is reported as added.
                    val oldEntries = if(newFile) null else getFileMap(readOptions, indexId, stableId)
                    keyBuf.clear()
                    // Builds the 12-byte record key from the 4-byte big-endian index id and the
                    // 8-byte file id; flip resets position to 0.
                    keyBuf.putInt(indexId).putLong(stableId.id).flip()
                    val bb = ByteBufferMap.fromMap(newEntries).asBuffer()
                    // A duplicate is passed so the write cannot move keyBuf's own position or
                    // limit.
                    writeBatch.put(forwardCf, keyBuf.duplicate(), bb)
                    for (entry in newEntries) {
                        val (key, newHashedValue) = entry
                        val oldHashedValue = oldEntries?.get(key)
                        if(oldHashedValue == null) {
                            // added key
                            cb.accept(indexName, stableId, key.toByteArray(), newHashedValue.getValueHash(), newHashedValue.getValueBytes())
                            continue
                        }
                        // ByteBuffer equality compares the remaining bytes, so a change in either
                        // the hash or the value counts. The old value is reported as removed
                        // before the new one is reported as added.
                        if(oldHashedValue != newHashedValue) {
                            // modified mapping in the current file, notify about a removed value & added value for that key
                            cb.accept(indexName, stableId, key.toByteArray(), oldHashedValue.getValueHash(), null)
                            cb.accept(indexName, stableId, key.toByteArray(), newHashedValue.getValueHash(), newHashedValue.getValueBytes())
                        }
                    }
                    // Keys present only in the stored map are reported as removals, with null in
                    // place of value bytes.
                    oldEntries?.forEach { k, v ->
                        if (!newEntries.containsKey(k)) {
                            cb.accept(indexName, stableId, k.toByteArray(), v.getValueHash(), null)
                        }
                    }
                }
            }
        }
    }

    private fun getFileMap(readOptions: ReadOptions, indexId: Int, stableId: FileId): ByteBufferMap? {
        val fileKey = ByteBuffer.allocateDirect(INDEX_ID_SIZE + Long.SIZE_BYTES)
            .putInt(indexId)
            .putLong(stableId.id)
            .flip()
        // The first read uses a 1000-byte buffer, and db.get returns the full stored size. A
        // larger value is read again into a buffer of exactly that size.
        val prealloc = ByteBuffer.allocateDirect(1000)
        val valueSize = db.get(forwardCf, readOptions, fileKey.duplicate(), prealloc)
        val value = if (valueSize == RocksDB.NOT_FOUND) null else {
            if (valueSize > prealloc.capacity()) {
                val realBuffer = ByteBuffer.allocateDirect(valueSize)
                db.get(forwardCf, readOptions, fileKey.duplicate(), realBuffer)
                realBuffer
            } else {
                prealloc
            }
        }
        return value?.let { ByteBufferMap.fromBuffer(it) }
    }

    fun <K, V> fileMapping(readOptions: ReadOptions, indexName: IndexName<K, V>, key: K, stableId: FileId): Mapping<V>? {
        val indexId = schema.idOf(indexName)
        // A result of -1 means the index name is not registered in the schema.
        if (indexId == -1) return null
        if (stableId == FileId.ROOT) return null
        val map = getFileMap(readOptions, indexId, stableId) ?: return null
        val keySerializer = indexSerializers.keySerializer(indexName)
        val valueSerializer = indexSerializers.valueSerializer(indexName)
        val keyBytes = ByteBuffer.wrap(keySerializer.serialize(key))
        val valueBytes = map.get(keyBytes) ?: return null
        return Mapping(valueSerializer.deserialize(valueBytes.getValueBytes()))
    }

    /**
     * Uses the same guards as fileMapping, but returns an empty map instead of null.
     */
    fun <K, V> getFileData(readOptions: ReadOptions, indexName: IndexName<K, V>, stableId: FileId): Map<K, V> {
        val indexId = schema.idOf(indexName)
        if (indexId == -1) return emptyMap()
        if (stableId == FileId.ROOT) return emptyMap()
        val keySerializer = indexSerializers.keySerializer<K>(indexName)
        val valueSerializer = indexSerializers.valueSerializer<V>(indexName)
        val map = getFileMap(readOptions, indexId, stableId) ?: return emptyMap()
        return buildMap<K, V> {
            map.forEach { k, v ->
                putDeserializedEntry(this, keySerializer, valueSerializer, k, v)
            }
        }
    }

    /**
     * Keys are stored without a prefix and values carry the hash, so only the value skips its
     * first 8 bytes.
     */
    private fun <K, V> putDeserializedEntry(
        result: MutableMap<K, V>,
        keySerializer: DataExternalizer<K>,
        valueSerializer: DataExternalizer<V>,
        serializedKey: ByteBuffer,
        serializedValue: ByteBuffer
    ) {
        val key = keySerializer.deserialize(serializedKey.toByteArray())
        val value = valueSerializer.deserialize(serializedValue.getValueBytes())
        result[key] = value
    }

    companion object {
        const val INDEX_ID_SIZE = 4
    }
}
