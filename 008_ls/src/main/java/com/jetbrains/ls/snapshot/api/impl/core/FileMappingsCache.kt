/*
 * Caches per-file index lookups: each file (keyed by the integer form of its URL) gets a map from
 * index name to an immutable map of key to value, and cache() serves hits from it or runs the
 * supplied loader and stores a non-null result. Files are evicted oldest-inserted first once the
 * limit is reached, with a read-write lock guarding the file-level map.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.api.FileMapping
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.index.asInt
import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf

private const val FS_STORE_CACHE_SIZE = 50_000

internal class FileMappingsCache {
  private val cacheLock = ReentrantReadWriteLock()
  private val cacheLimit = FS_STORE_CACHE_SIZE

  /**
   * Insertion order makes firstIntKey() the earliest-added file, and lookups do not reorder
   * entries.
   */
  private val map: Int2ObjectLinkedOpenHashMap<ConcurrentMap<IndexName<*, *>, PersistentMap<Any, Any>>> = Int2ObjectLinkedOpenHashMap()

  /**
   * cacheTotal counts every cache() call and cacheMisses only those that run the loader.
   */
  private val cacheTotal = AtomicLong()
  private val cacheMisses = AtomicLong()

  fun dropCached(fileUrl: FileUrl): Unit = cacheLock.write {
    map.remove(fileUrl.asInt)
  }

  private fun getOrCreateFileMap(fileUrl: FileUrl): ConcurrentMap<IndexName<*, *>, PersistentMap<Any, Any>> {
    val key = fileUrl.asInt
    // Fast path: an existing file map is returned under the shared lock.
    cacheLock.read {
      val map = this.map[key]
      if (map != null) return map
    }

    return cacheLock.write {
      // Evicts the oldest entries once the cache is full.
      while (map.size >= cacheLimit) {
        // With a limit of 50,000, adding the 50,001st file first removes the earliest-added one.
        map.remove(map.firstIntKey())
      }
      ConcurrentHashMap<IndexName<*, *>, PersistentMap<Any, Any>>().also { map[key] = it }
    }
  }

  fun <K : Any, V : Any> cache(fileUrl: FileUrl, indexName: IndexName<K, V>, key: K, function: () -> FileMapping<V>?): FileMapping<V>? {
    cacheTotal.incrementAndGet()
    val fileMap = getOrCreateFileMap(fileUrl)
    return fileMap
      .computeIfAbsent(indexName) { persistentHashMapOf() }
      .let { map ->
        @Suppress("UNCHECKED_CAST")
        val value = map[key] as V?
        if (value != null || key in map) {
          // A hit builds a new FileMapping from the stored value; only the value itself is kept in
          // the cache.
          return FileMapping(fileUrl, value as V)
        }
        else {
          cacheMisses.incrementAndGet()
          // The loader runs outside any lock, so concurrent misses on the same key may each call
          // it.
          val mapping = function()
          // A null result is not stored, so the next call for that key runs the loader again.
          if (mapping != null) {
            // merge adds the entry to whatever map is current for this index, keeping entries
            // other threads added since the lookup.
            fileMap.merge(indexName, persistentHashMapOf<Any, Any>(key to mapping.mapping)) { a, b -> a.putAll(b) }
          }
          return mapping
        }
      }
  }
}
