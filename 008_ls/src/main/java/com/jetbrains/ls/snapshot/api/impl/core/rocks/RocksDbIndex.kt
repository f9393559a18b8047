/*
 * Combines three stores over one RocksDB: a by-key forward store, a bulk forward store and an
 * inverted store, with each index routed by its ForwardIndexPolicy. open builds the schema from
 * every index name in the policy map and gives each forward store only the names carrying its
 * policy. The writer runs each file update through both forward batches, and their shared callback
 * feeds every reported change into the inverted batch using the same WriteBatch. Queries go from a
 * key through the inverted store to file ids, then read per-file values from the forward store
 * that the policy names, with single mappings cached in MappingsCache.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileIndex
import com.jetbrains.analyzer.api.FileMapping
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.index.FileMappings
import com.jetbrains.analyzer.index.IndexSerializers
import com.jetbrains.ls.snapshot.api.impl.core.MappingsCache
import com.jetbrains.ls.snapshot.api.impl.core.initIndexSchema
import org.rocksdb.ReadOptions
import org.rocksdb.RocksDB
import org.rocksdb.WriteBatch

/**
 * Each byte, taken as unsigned 0..255, is XORed into h and then h is multiplied by the prime, with
 * Long overflow wrapping. An empty array returns the starting value unchanged. The inverted store
 * receives this fixed-size hash in place of the full value.
 */
internal fun fnv1a64(bytes: ByteArray): Long {
  var h = -0x340d631b7bdddcdbL
  val prime = 0x100000001b3L
  for (b in bytes) {
    h = h xor (b.toLong() and 0xFF)
    h *= prime
  }
  return h
}

internal class RocksDbIndex private constructor(
  private val indexPolicies: Map<IndexName<*, *>, ForwardIndexPolicy>,
  internal val forwardIndex: RocksDbForwardIndex,
  internal val bulkForwardIndex: RocksDbBulkForwardIndex,
  internal val invertedDurableIndex: RocksDbInvertedIndex) {

  companion object {
    fun open(
      db: RocksDB,
      indexPolicies: Map<IndexName<*, *>, ForwardIndexPolicy>,
      indexSerializers: IndexSerializers,
      cfs: RocksDbColumnFamilies): RocksDbIndex {
      // Schema ids are assigned for all names in the policy map, whether BY_KEY or BULK.
      val schema = initIndexSchema(db, cfs.schema, indexPolicies.keys)
      return RocksDbIndex(
        indexPolicies,
        RocksDbForwardIndex(db, cfs.forward, schema, indexPolicies.filterValues { it == ForwardIndexPolicy.BY_KEY }.keys, indexSerializers),
        RocksDbBulkForwardIndex(db, cfs.bulkForward, schema, indexPolicies.filterValues { it == ForwardIndexPolicy.BULK }.keys, indexSerializers),
        RocksDbInvertedIndex(indexSerializers, db, cfs.inverted, cfs.invertedKeys, schema)
      )
    }
  }

  enum class ForwardIndexPolicy {
    BY_KEY,
    BULK,
  }

  /**
   * Throws for an index with no policy, so getFileData and fileMapping fail on such an index
   * rather than return empty results.
   */
  private fun forwardIndexPolicy(indexName: IndexName<*, *>) =
    indexPolicies[indexName] ?: throw IllegalArgumentException("No index policy for $indexName")

  fun indexWriter(readOptions: ReadOptions, prefixReadOptions: ReadOptions, writeBatch: WriteBatch): IndexWriter {
    val forwardIndexBatch = forwardIndex.openBatch(prefixReadOptions)
    val bulkForwardIndexBatch = bulkForwardIndex.openBatch(readOptions)
    val invertedDurableIndexBatch = invertedDurableIndex.openBatch()
    return object : IndexWriter {
      override fun close() {
        forwardIndexBatch.close()
      }

      // Both forward batches stage into the same writeBatch. The by-key store only serializes the
      // BY_KEY names it was given at open, and the bulk store was given only the BULK names.
      override fun update(stableId: FileId, fileMappings: FileMappings, newFile: Boolean) {
        val callback = object : ForwardIndexUpdateCallback {
          // A null value marks a removal, and key is the serialized index key.
          override fun accept(name: IndexName<*, *>, updatedStableId: FileId, key: ByteArray, valueHash: Long, value: ByteArray?) {
            invertedDurableIndexBatch.updateFile(writeBatch, name, key, valueHash, updatedStableId, value)
          }
        }
        bulkForwardIndexBatch.updateFile(writeBatch, stableId, fileMappings, newFile, callback)
        forwardIndexBatch.updateFile(writeBatch, stableId, fileMappings, newFile, callback)
      }

    }
  }

  fun fileIndex(
    readOptions: ReadOptions,
    prefixReadOptions: ReadOptions,
    stableIds: StableIdMapping,
    fileUrlMapping: FileUrlMapping,
    mappingsCache: MappingsCache): FileIndex {
    return object : FileIndex {
      /**
       * This implementation ignores null mappings and fileIds
       */
      override fun <K : Any, V> fileMapping(indexName: IndexName<K, V>, key: K, fileUrl: FileUrl): FileMapping<V>? {
        // On a cache miss the lambda performs the lookup; on a hit RocksDB is not read.
        return mappingsCache.fileMapping(fileUrl, indexName, key) {
          fileMappingFor(stableIds, fileUrl, this@RocksDbIndex, indexName, readOptions, key) as FileMapping<V>?
        }
      }

      override fun <K : Any> filesByKey(indexName: IndexName<K, *>, key: K): Sequence<FileUrl> {
        return sequence {
          // The inverted store yields Long ids. An id whose FileUrl resolves to NULL has no
          // current file and is skipped.
          invertedDurableIndex.stableIdsByKey(prefixReadOptions, indexName, key).forEach { stableId ->
            val fileUrl = fileUrlMapping.fileUrlOrNull(FileId.fromLong(stableId))
            if (fileUrl != FileUrl.NULL)
              yield(fileUrl)
          }
        }
      }

      /**
       * The filter runs before any forward read, and files with no stored mapping for the key are
       * dropped.
       */
      override fun <K : Any, V> mappingsByKey(indexName: IndexName<K, V>, key: K, filter: (FileUrl) -> Boolean): Sequence<FileMapping<V>> =
        filesByKey(indexName, key).mapNotNull {
          if (!filter(it))
            return@mapNotNull null
          fileMapping<K, V>(indexName, key, it)
        }

      override fun <K : Any, V> valuesByKey(indexName: IndexName<K, V>, key: K, filter: (FileUrl) -> Boolean): Sequence<V> {
        return sequence {
          invertedDurableIndex.valuesByKey(prefixReadOptions, fileUrlMapping, indexName, key, filter).forEach {
            // Each int from the inverted store is used as a FileUrl. A missing mapping makes
            // return@forEach skip to the next id instead of yielding.
            yield(fileMapping<K, V>(indexName, key, FileUrl.fromInt(it))?.mapping ?: return@forEach)
          }
        }
      }

      override fun <K, V> listKeys(indexName: IndexName<K, V>): Sequence<K> {
        return invertedDurableIndex.listKeys(prefixReadOptions, indexName).asSequence()
      }

      override fun <K, V> getFileData(indexName: IndexName<K, V>, fileUrl: FileUrl): Map<K, V> {

        val stableId = stableIds.stableId(fileUrl)
        // Which store is read depends on the index's policy, and an index without a policy throws
        // here.
        return when (forwardIndexPolicy(indexName)) {
          ForwardIndexPolicy.BY_KEY -> forwardIndex.getFileData<K, V>(prefixReadOptions, indexName, stableId)
          ForwardIndexPolicy.BULK -> bulkForwardIndex.getFileData<K, V>(readOptions, indexName, stableId)
        }

      }
    }
  }

  private fun fileMappingFor(stableIds: StableIdMapping,
                             fileUrl: FileUrl,
                             index: RocksDbIndex,
                             indexName: IndexName<*, *>,
                             options: ReadOptions,
                             key: Any?): FileMapping<*>? {
    // A URL with no stable id gives null, which fileMapping then treats as no mapping.
    val stableIdOrNull = stableIds.stableIdOrNull(fileUrl)
    if (stableIdOrNull == FileId.NULL)
      return null
    return index.run {
      when (forwardIndexPolicy(indexName)) {
        ForwardIndexPolicy.BY_KEY -> forwardIndex.fileMapping(options, indexName as IndexName<Any, Any?>, key as Any, stableIdOrNull)
        ForwardIndexPolicy.BULK -> bulkForwardIndex.fileMapping(options, indexName as IndexName<Any?, Any?>, key, stableIdOrNull)
      }
    }?.run {
      FileMapping(fileUrl, value)
    }
  }
}
