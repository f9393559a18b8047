/*
 * Caches each URL's file mappings in a persistent map held in an atomic reference. Invalidation
 * builds a new cache instead of changing the current one.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.index.FileMappings
import java.util.concurrent.atomic.AtomicReference
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf

internal class DocumentMappingsCache private constructor(
  private val cache: AtomicReference<PersistentMap<FileUrl, CachedDocumentMappings>>,
) {
  /**
   * Returns the cached value if one is present, otherwise runs f. If callers race, f may run more
   * than once, but only the first value stored is kept, and every caller returns it.
   */
  fun mappings(fileUrl: FileUrl, f: () -> FileMappings?) : FileMappings? {
    cache.get()[fileUrl]?.let {
      return it.mappings
    }
    val newMappings = CachedDocumentMappings(f())

    return cache.updateAndGet { it.putIfAbsentMappings(fileUrl, newMappings) }.getValue(fileUrl).mappings
  }

  /**
   * Invalidate given file URL and its parents if there are no more open documents in them.
   */
  fun invalidate(fileUrl: FileUrl, openDocumentTrie: FileUrlTrie<Unit>) : DocumentMappingsCache {
    // For example, invalidating /a/b/c.kt while /a holds an open document removes /a/b/c.kt and
    // /a/b, then stops at /a.
    var cache = cache.get().remove(fileUrl)
    var parent = fileUrl.parent
    while (parent != null && !openDocumentTrie.contains(parent)) {
      cache = cache.remove(parent)
      parent = parent.parent
    }

    // Callers must use the returned cache, because this instance keeps its old entries.
    return DocumentMappingsCache(
      AtomicReference(cache)
    )
  }

  private fun PersistentMap<FileUrl, CachedDocumentMappings>.putIfAbsentMappings(fileUrl: FileUrl, mappings: CachedDocumentMappings):
    PersistentMap<FileUrl, CachedDocumentMappings> = if (containsKey(fileUrl)) this else put(fileUrl, mappings)

  /**
   * The wrapper lets a null result from f be cached and distinguished from a missing key.
   */
  private data class CachedDocumentMappings(val mappings: FileMappings?)

  companion object {
    fun new(): DocumentMappingsCache = DocumentMappingsCache(AtomicReference(persistentHashMapOf()))
  }
}
