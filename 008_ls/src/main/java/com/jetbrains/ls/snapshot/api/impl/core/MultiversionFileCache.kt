package com.jetbrains.ls.snapshot.api.impl.core

import com.github.benmanes.caffeine.cache.Cache
import com.github.benmanes.caffeine.cache.Caffeine
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.index.getAsInt
import com.jetbrains.ls.snapshot.api.impl.core.rocks.FileUrlList
import fleet.radixTrie.RadixTrieNode
import fleet.radixTrie.get
import fleet.radixTrie.put

// Per-file values cached under (file, epoch). Invalidating files moves them to a new epoch,
// so their older entries are no longer looked up and are left to the shared cache's size-based eviction.
internal class MultiversionFileCache<V : Any>
private constructor(
  private val epochs: RadixTrieNode<Epoch>,
  private val sharedCache: Cache<FileWithEpoch, V>,
) {

  /**
   * Returns a new cache over the same shared Caffeine store; the receiver keeps its old epochs and
   * still sees its own versions.
   */
  fun invalidate(files: FileUrlList) = MultiversionFileCache<V>(
    epochs = run {
      val epoch = Epoch()
      var newEpochs = epochs
      repeat(files.size) {
        // All files in one call share a single new Epoch instance; keys are compared by identity,
        // so older entries become unreachable.
        newEpochs = newEpochs.put(epoch, files[it].getAsInt(), epoch)
      }
      newEpochs
    },
    sharedCache = sharedCache,
  )

  fun cache(fileUrl: FileUrl, f: () -> V): V {
    // Files never invalidated have no trie entry and share INITIAL_EPOCH, so their first cached
    // value stays valid until evicted.
    val key = FileWithEpoch(fileUrl, epochs[fileUrl.getAsInt()] ?: INITIAL_EPOCH)
    // Caffeine computes f at most once per key under concurrent lookups; the result must be
    // non-null.
    return sharedCache.get(key) { f() }
  }

  private class Epoch

  private data class FileWithEpoch(
    val fileUrl: FileUrl,
    val epoch: Epoch,
  )

  companion object {
    private val INITIAL_EPOCH = Epoch()

    fun <V : Any> new(capacity: Int): MultiversionFileCache<V> =
      MultiversionFileCache<V>(
        epochs = RadixTrieNode.empty(),
        sharedCache = Caffeine.newBuilder()
          .maximumSize(capacity.toLong())
          .build<FileWithEpoch, V>()
      )
  }
}
