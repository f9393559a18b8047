/*
 * Memoizes per-file FileMapping results by index name and key, inside a MultiversionFileCache with
 * a capacity of 50,000 file entries. fileMapping looks up the file's current map and computes a
 * missing entry there. invalidate returns a new cache in which the listed files start with empty
 * maps.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.api.FileMapping
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.ls.snapshot.api.impl.core.rocks.FileUrlList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

@JvmInline
value class MappingsCache private constructor(private val cache: MultiversionFileCache<ConcurrentMap<CacheKey<*>, FileMapping<*>>>) {

  fun <K : Any, V> fileMapping(fileUrl: FileUrl, indexName: IndexName<*, *>, key: K, f: () -> FileMapping<V>?): FileMapping<V>? =
    cache.cache(fileUrl) { ConcurrentHashMap() }.let {
      // computeIfAbsent stores nothing when f returns null, so a null result is computed again on
      // the next call.
      it.computeIfAbsent(CacheKey(indexName, key)) {
        f().let {
          @Suppress("UNCHECKED_CAST")
          it as FileMapping<Any>?
        }
      } as FileMapping<V>?
    }

  fun invalidate(file: FileUrlList) = MappingsCache(cache = cache.invalidate(file))

  private data class CacheKey<out K : Any>(val indexName: IndexName<*, *>, val key: K)

  companion object {
    fun new(): MappingsCache = MappingsCache(MultiversionFileCache.new(50_000))
  }
}
