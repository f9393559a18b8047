/*
 * Keeps an inverted index in RocksDB from each index's keys to the files holding them. Each key is
 * serialized, hashed with fnv1a64 and stored in invertedCf as an empty-valued entry
 * indexId|keyHash|valueHash|flag|stableId, while invertedKeysCf keeps the key bytes once per
 * distinct key. Writes go into a WriteBatch the caller owns and commits, and reads seek to a
 * prefix and scan until it changes. An index without a schema id (-1) throws on write and reads as
 * empty.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.index.IndexSerializers
import com.jetbrains.analyzer.index.asInt
import com.jetbrains.analyzer.index.deserialize
import com.jetbrains.analyzer.index.serialize
import com.jetbrains.ls.snapshot.api.impl.core.IndexNameSchema
import fleet.fastutil.ints.Int2ObjectOpenHashMap
import fleet.fastutil.ints.IntArrayList
import fleet.fastutil.longs.LongArrayList
import fleet.fastutil.longs.LongOpenHashSet
import java.nio.ByteBuffer
import org.rocksdb.ColumnFamilyHandle
import org.rocksdb.ReadOptions
import org.rocksdb.RocksDB
import org.rocksdb.WriteBatch

/**
 * An inverted index mapping keys to the files that contain them.
 * Keys are serialized and hashed
 */
class RocksDbInvertedIndex(
  private val indexSerializers: IndexSerializers,
  private val db: RocksDB,
  private val invertedCf: ColumnFamilyHandle,
  private val invertedKeysCf: ColumnFamilyHandle,
  private val schema: IndexNameSchema,
) {
  interface Batch {
    fun updateFile(writeBatch: WriteBatch, name: IndexName<*, *>, key: ByteArray, valueHash: Long, stableId: FileId, value: ByteArray?)
  }

  fun openBatch(): Batch = object : Batch {
    // Key hashes already written to invertedKeysCf by this Batch, per index id, so a key shared by
    // many files is put only once per batch.
    private val seenKeyHashesByIndex = Int2ObjectOpenHashMap<LongOpenHashSet>()

    override fun updateFile(
      writeBatch: WriteBatch,
      name: IndexName<*, *>,
      key: ByteArray,
      valueHash: Long,
      stableId: FileId,
      value: ByteArray?
    ) {
      val indexId = schema.idOf(name)

      if (indexId == -1) {
        error("Index ID is not initialized for $name")
      }

      val keyHash = fnv1a64(key)

      val storageKey = RocksKeyValueFile.new(indexId, keyHash, valueHash, stableId).buffer
      // A null value deletes only the invertedCf entry for this exact key, value hash and file,
      // and invertedKeysCf is left unchanged.
      if (value == null) {
        writeBatch.delete(invertedCf, storageKey.array())
      } else {
        writeBatch.put(invertedCf, storageKey.array(), byteArrayOf())

        val seenIndexKeyHashes = seenKeyHashesByIndex.getOrPut(indexId) { LongOpenHashSet() }
        // add returns false for a hash this batch has already seen, which skips the put. Two
        // distinct keys with the same hash are recorded only once.
        if (seenIndexKeyHashes.add(keyHash)) {
          val key = RocksInvertedIndexKey.new(indexId, key)
          writeBatch.put(invertedKeysCf, key.array(), byteArrayOf())
        }
      }
    }
  }

  /**
   * Returns the stable id of every entry matching index and key hash, so a file stored under two
   * value hashes appears twice and keys with colliding hashes are mixed in.
   */
  fun <K : Any> stableIdsByKey(prefixReadOptions: ReadOptions, indexName: IndexName<K, *>, key: K): LongArrayList {
    val indexId = schema.idOf(indexName)
    if (indexId == -1) return LongArrayList()

    val result = LongArrayList()
    val keySerializer = indexSerializers.keySerializer(indexName)
    val keyHash = fnv1a64(serialize(keySerializer, key))
    val buffer = ByteBuffer.allocate(RocksKeyValueFile.SIZE)
    db.newIterator(invertedCf, prefixReadOptions).use { iterator ->
      val prefix = RocksKeyValueFile.indexKeyPrefix(indexId, keyHash)
      iterator.seek(prefix)
      while (iterator.isValid) {
        iterator.key(buffer)
        val key = RocksKeyValueFile(buffer)
        // The scan ends at the first entry outside the prefix, whatever bounds the read options
        // set.
        if (key.indexId != indexId || key.keyHash() != keyHash) break
        result.add(key.stableId().asLong)
        iterator.next()
      }
    }

    return result
  }

  /**
   * Collects at most one file per value hash. After the first file whose url is not NULL and
   * passes the filter, the scan seeks past that value hash. For example, value hash A with files 5
   * and 7 plus B with file 9 gives url(5) and url(9), and if url(5) fails the filter, file 7 is
   * tried.
   */
  fun <K : Any> valuesByKey(
    prefixReadOptions: ReadOptions,
    fileUrlMapping: FileUrlMapping,
    indexName: IndexName<K, *>,
    key: K,
    filter: (FileUrl) -> Boolean
  ): IntArrayList {
    val indexId = schema.idOf(indexName)
    if (indexId == -1) return IntArrayList()

    val result = IntArrayList()
    val keySerializer = indexSerializers.keySerializer(indexName)
    val keyHash = fnv1a64(serialize(keySerializer, key))
    val buffer = ByteBuffer.allocate(RocksKeyValueFile.SIZE)
    db.newIterator(invertedCf, prefixReadOptions).use { iterator ->
      val prefix = RocksKeyValueFile.indexKeyPrefix(indexId, keyHash)
      iterator.seek(prefix)
      while (iterator.isValid) {
        iterator.key(buffer)
        val key = RocksKeyValueFile(buffer)
        if (key.indexId != indexId || key.keyHash() != keyHash) break
        val fileUrl = fileUrlMapping.fileUrlOrNull(key.stableId())
        when {
          fileUrl != FileUrl.NULL && filter(fileUrl) -> {
            result.add(fileUrl.asInt)
            // Stored entries carry flag 0 and the skip key carries 1, so the seek lands after
            // every entry of this value hash.
            val skip = key.skipValueHash()
            iterator.seek(skip.array())
          }
          else -> iterator.next()
        }
      }
    }

    return result
  }


  /**
   * Returns the deserialized keys of one index from invertedKeysCf in stored (hash) order. Deletes
   * never remove these entries.
   */
  fun <K, V> listKeys(prefixReadOptions: ReadOptions, indexName: IndexName<K, V>): List<K> {
    val indexId = schema.idOf(indexName)
    if (indexId == -1) return listOf()

    val keySerializer = indexSerializers.keySerializer(indexName)
    val prefix = RocksInvertedIndexKey.indexPrefix(indexId)

    return buildList {
      db.newIterator(invertedKeysCf, prefixReadOptions).use { iterator ->
        iterator.seek(prefix)
        while (iterator.isValid) {
          val buffer = ByteBuffer.wrap(iterator.key())
          val key = RocksInvertedIndexKey(buffer)
          if (key.indexId != indexId)
            break
          add(keySerializer.deserialize(key.keyBytes))
          iterator.next()
        }
      }
    }
  }
}
