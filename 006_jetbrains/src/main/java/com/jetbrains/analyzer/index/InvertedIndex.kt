/*
 * Keeps an in-memory inverted index from hashed index keys to file ids, split into INDEX_WORKERS
 * shards that each have their own read-write lock. All updates for one file go to the shard picked
 * by workerIndex and run under that shard's write lock. Queries scan every shard under its read
 * lock and merge the ids into a set. Inside a shard, each index name has an InvData: a key hash
 * with one file sits in an int-to-int map and moves to an id set when a second file arrives. Keys
 * are serialized and folded with version and index name into an int, so distinct keys can share a
 * hash.
 */
package com.jetbrains.analyzer.index

import com.intellij.util.io.DataExternalizer
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.IndexName
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import it.unimi.dsi.fastutil.ints.IntArrayList
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import java.util.HashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

/**
 * Worker count for parallel in-memory map updates (one [ReentrantReadWriteLock] per worker).
 */
val INDEX_WORKERS: Int =
  (Runtime.getRuntime().availableProcessors() - 2).coerceIn(1, 6)

val FileUrl.asInt: Int
  get() = id

/**
 * Picks the shard for a file by folding the bytes of its id together.
 */
fun FileUrl.workerIndex(): Int {
  val h = asInt
  // Each byte is masked to 0..255 before the XOR, so the result is never negative and the modulo
  // gives a valid shard. For example, id 0x01020304 gives 4 xor 3 xor 2 xor 1 = 4, which is shard
  // 4 when there are 6 workers.
  val hash = h.and(0xFF) xor h.shr(8).and(0xFF) xor h.shr(16).and(0xFF) xor h.shr(24).and(0xFF)
  return hash % INDEX_WORKERS
}

/**
 * Keeps only the entries whose [IndexName] is in [indexNames], as pairs.
 */
fun Map<IndexName<*, *>, Map<*, *>>.filtered(indexNames: Set<IndexName<*, *>>) =
  mapNotNull { (indexName, map) -> if (indexName in indexNames) indexName to map else null }

class InvertedIndex(val version: Int, val indexSerializers: IndexSerializers) {
  private val dataMaps: Array<InvMap> = Array(INDEX_WORKERS) { InvMap() }

  /**
   * Combines [version], [indexName] and the [serializedKey] bytes into one hash.
   */
  fun keyHash(
    indexName: IndexName<*, *>,
    serializedKey: ByteArray,
  ): Int {
    // Seeding with version means that a change of version moves every key to a different hash. The
    // arithmetic overflows silently.
    var state = version
    state = 31 * state + indexName.hashCode()
    state = 31 * state + serializedKey.contentHashCode()
    return state
  }

  /**
   * The map is keyed by the index name string and does no locking of its own, so callers must hold
   * lock.
   */
  class InvMap : HashMap<String, InvData>() {
    val lock = ReentrantReadWriteLock()

    fun invData(indexName: IndexName<*, *>): InvData = computeIfAbsent(indexName.name) { InvData() }

    fun invDataIfPresent(indexName: IndexName<*, *>): InvData? = get(indexName.name)
  }

  /**
   * A component type of the compact inverse index.
   */
  class InvData {
    /**
     * Maps a key hash to its only file id. fastutil returns 0 for a missing key, and this code
     * reads 0 as meaning no entry.
     */
    internal val single = Int2IntOpenHashMap()

    /**
     * Once a second file shares a key hash, the hash lives here instead of in single.
     */
    internal val multi = Int2ObjectOpenHashMap<IntOpenHashSet>()

    fun add(
      fileUrl: FileUrl,
      keyHash: Int,
    ) {
      val fileId = fileUrl.asInt
      val multiFileIds: IntOpenHashSet? = multi[keyHash]
      // A nonzero soloFileId is moved together with the new id into a set. For example, single
      // {7→3} followed by adding file 5 under hash 7 gives multi {7→{3,5}}.
      val soloFileId = if (multiFileIds == null) single.remove(keyHash) else 0
      if (multiFileIds != null) {
        multiFileIds.add(fileId)
      } else if (soloFileId == 0) {
        single.put(keyHash, fileId)
      } else {
        val fileIds = IntOpenHashSet(10)
        fileIds.add(soloFileId)
        fileIds.add(fileId)
        multi.put(keyHash, fileIds)
      }
    }
  }

  /**
   * Use this only inside updateFile, whose write lock on invMap is held while the lambda runs.
   */
  class FileUpdater(private val fileUrl: FileUrl, private val invMap: InvMap) {
    fun addKey(
      indexName: IndexName<*, *>,
      serializedKeyHash: Int,
    ) {
      invMap.invData(indexName).add(fileUrl, serializedKeyHash)
    }

    fun removeKey(
      indexName: IndexName<*, *>,
      serializedKeyHash: Int,
    ) {
      val invData = invMap.invDataIfPresent(indexName) ?: return

      // This two-argument remove deletes the entry only when it maps to this file, so another
      // file's single entry is kept.
      invData.single.remove(serializedKeyHash, fileUrl.asInt)
      invData.multi[serializedKeyHash]?.let {
        it.remove(fileUrl.asInt)
        // Empty sets are dropped, but a set that is left with one id stays in multi.
        if (it.isEmpty()) {
          invData.multi.remove(serializedKeyHash)
        }
      }
    }
  }

  fun updateFile(
    fileUrl: FileUrl,
    f: FileUpdater.() -> Unit,
  ) {
    val invMap = dataMaps[fileUrl.workerIndex()]
    invMap.lock.writeLock().withLock {
      FileUpdater(fileUrl, invMap).f()
    }
  }

  fun updateFile(
    fileUrl: FileUrl,
    newMappings: List<Pair<IndexName<*, *>, Map<*, *>>>,
    oldMappings: List<Pair<IndexName<*, *>, Map<*, *>>>,
  ) {
    // Removing first means that keys present in both the old and the new mappings end up present.
    removeMappings(fileUrl, oldMappings)
    addMappings(fileUrl, newMappings)
  }

  private fun removeMappings(
    fileUrl: FileUrl,
    indexes: List<Pair<IndexName<*, *>, Map<*, *>>>,
  ) {
    val invMap = dataMaps[fileUrl.workerIndex()]
    for ((indexName, mapping) in indexes) {
      // Uses the same key serializer as addMappings, so that the hashes match.
      @Suppress("UNCHECKED_CAST")
      val serializer = indexSerializers.keySerializer(indexName) as DataExternalizer<Any>

      // The lock is taken once per index, so a reader can see a file updated for some indexes but
      // not for others.
      invMap.lock.writeLock().withLock {
        val invData = invMap.invDataIfPresent(indexName) ?: return@withLock
        for (key in mapping.keys) {
          // A null key throws NullPointerException.
          val hash = keyHash(indexName, serialize(serializer, key!!))

          invData.single.remove(hash, fileUrl.asInt)
          invData.multi[hash]?.let {
            it.remove(fileUrl.asInt)
            if (it.isEmpty()) {
              invData.multi.remove(hash)
            }
          }
        }
      }
    }
  }

  private fun addMappings(
    fileUrl: FileUrl,
    indexes: List<Pair<IndexName<*, *>, Map<*, *>>>,
  ) {
    val invMap = dataMaps[fileUrl.workerIndex()]
    for ((indexName, mapping) in indexes) {
      invMap.lock.writeLock().withLock {
        // Creates this index's InvData in the shard when it is missing.
        val invData = invMap.invData(indexName)

        @Suppress("UNCHECKED_CAST")
        val serializer = indexSerializers.keySerializer(indexName) as DataExternalizer<Any>

        for (key in mapping.keys) {
          invData.add(fileUrl, keyHash(indexName, serialize(serializer, key!!)))
        }
      }
    }
  }

  /**
   * Files matching the key which were previously indexed by calling [updateFile].
   */
  fun <K : Any> filesByKey(indexName: IndexName<*, *>, key: K): Sequence<FileUrl> {
    if (dataMaps.isEmpty()) return emptySequence()
    @Suppress("UNCHECKED_CAST") val keySerializer =
      indexSerializers.keySerializer(indexName) as DataExternalizer<K>
    // The key must hash exactly as it did in addMappings, through the same serializer and version.
    return collectFileIds(indexName, keyHash(indexName, serialize(keySerializer, key)))
      .asSequence()
      .map { FileUrl.fromInt(it) }
  }

  /**
   * Returns every file that has at least one key in this index.
   */
  fun <K> files(indexName: IndexName<*, *>): Sequence<FileUrl> {
    if (dataMaps.isEmpty()) return emptySequence()
    return collectAllFileIds(indexName).asSequence().map { FileUrl.fromInt(it) }
  }

  private fun collectFileIds(
    name: IndexName<*, *>,
    keyHash: Int,
  ): IntArrayList {
    val res = IntOpenHashSet()
    for (invMap in dataMaps) {
      invMap.lock.readLock().withLock {
        val invData = invMap.invDataIfPresent(name) ?: return@withLock
        // single is checked first. multi is looked at only when single gives 0.
        invData.single[keyHash].takeIf { it != 0 }?.let { res.add(it) }
          ?: invData.multi[keyHash]?.let { res.addAll(it) }
      }
    }
    // The result order follows the hash set's iteration order, not the shard or insertion order.
    return IntArrayList(res)
  }

  private fun collectAllFileIds(name: IndexName<*, *>): IntArrayList {
    val res = IntOpenHashSet()
    for (invMap in dataMaps) {
      invMap.lock.readLock().withLock {
        val invData = invMap.invDataIfPresent(name) ?: return@withLock
        // Every id stored for the index is included, whatever its key.
        res.addAll(invData.single.values)
        for (fileIds in invData.multi.values) res.addAll(fileIds)
      }
    }
    return IntArrayList(res)
  }
}
