/*
 * Keeps a two-way lookup between file URLs and stable file ids in two fastutil primitive maps,
 * keyed by a URL's raw int and an id's raw long. FileIdInfo packs the id together with a directory
 * bit, and FileUrlInfo wraps the URL int. A Builder fills both maps together and writes REMOVED
 * tombstones for deletions. merge layers mappings so that the later one wins on shared keys.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.index.asInt

import it.unimi.dsi.fastutil.ints.Int2LongMap
import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap
import it.unimi.dsi.fastutil.longs.Long2IntMap
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap

import kotlin.jvm.JvmInline

class FileIdMapping private constructor(
  private val urlToId: Int2LongMap,
  private val idToUrl: Long2IntMap,
) {
  // The file id is stored shifted left by one; the lowest bit marks a directory.
  @JvmInline
  value class FileIdInfo private constructor(private val info: Long) {
    val asLong: Long get() = info

    val fileId: FileId
      get() {
        // Both sentinels are rejected, so callers must compare against NULL and REMOVED before
        // reading the id.
        require(this != REMOVED) { "removed" }
        require(this != NULL) { "null" }
        // Shifting right drops the directory bit: packed 11 (id 5, directory) becomes 5.
        return FileId.fromLong(info shr FILE_ID_SHIFT)
      }
    val isDir: Boolean
      get() {
        require(this != REMOVED) { "removed" }
        require(this != NULL) { "null" }
        // Packed 11 gives 11 and 1 = 1, so it is a directory; packed 10 gives 0, so it is a file.
        return (info and DIRECTORY_MASK) != 0L
      }

    companion object {
      val NULL: FileIdInfo = FileIdInfo(FileId.NULL.asLong)
      /**
       * Long.MIN_VALUE is the tombstone that Builder.remove writes, and it is kept apart from
       * NULL, which holds the unshifted NULL id.
       */
      val REMOVED: FileIdInfo = FileIdInfo(Long.MIN_VALUE)

      private const val DIRECTORY_MASK = 0b1L
      private const val FILE_ID_SHIFT = 1

      fun fromLong(info: Long): FileIdInfo {
        return FileIdInfo(info)
      }

      fun fromFileId(fileId: FileId, isDirectory: Boolean): FileIdInfo {
        // Example: id 5 packs to (5 shl 1) or 1 = 11 as a directory, and to 10 as a file.
        return FileIdInfo((fileId.asLong shl FILE_ID_SHIFT) or (if (isDirectory) DIRECTORY_MASK else 0L))
      }
    }
  }

  @JvmInline
  value class FileUrlInfo private constructor(private val info: Int) {
    val asInt: Int get() = info

    val fileUrl: FileUrl
      get() {
        // Only REMOVED is rejected here; NULL passes through to FileUrl.fromInt.
        require(this != REMOVED) { "removed" }
        return FileUrl.fromInt(info)
      }

    companion object {

      val NULL: FileUrlInfo = fromFileUrl(FileUrl.NULL)
      val REMOVED: FileUrlInfo = FileUrlInfo(Int.MIN_VALUE)

      fun fromFileUrl(fileUrl: FileUrl): FileUrlInfo {
        return FileUrlInfo(fileUrl.asInt)
      }

      fun fromInt(info: Int): FileUrlInfo {
        return FileUrlInfo(info)
      }
    }
  }

  interface Builder {
    fun put(fileUrl: FileUrl, stableId: FileId, isDirectory: Boolean)
    fun remove(fileUrl: FileUrl, stableId: FileId)
    fun build(): FileIdMapping
  }

  /**
   * Tombstones count as entries.
   */
  val size: Int
    get() = urlToId.size

  fun fileIdInfo(fileUrl: FileUrl): FileIdInfo {
    // A URL that was never put yields NULL, and a removed URL yields REMOVED.
    return FileIdInfo.fromLong(urlToId.getOrDefault(fileUrl.asInt, FileIdInfo.NULL.asLong))
  }

  fun fileUrlInfo(stableId: FileId): FileUrlInfo {
    return FileUrlInfo.fromInt(idToUrl.getOrDefault(stableId.asLong, FileUrlInfo.NULL.asInt))
  }

  fun merge(fileIdMapping: FileIdMapping): FileIdMapping {
    // When one side is empty, the other instance itself is returned, not a copy.
    if (size == 0) return fileIdMapping
    if (fileIdMapping.size == 0) return this
    // Copies this mapping, then calls putAll with the argument, so the argument's entries win on
    // shared keys, REMOVED tombstones included.
    return FileIdMapping(
      urlToId = Int2LongOpenHashMap(urlToId).apply { putAll(fileIdMapping.urlToId) },
      idToUrl = Long2IntOpenHashMap(idToUrl).apply { putAll(fileIdMapping.idToUrl) },
    )
  }

  companion object {
    val EMPTY = FileIdMapping(Int2LongOpenHashMap(), Long2IntOpenHashMap())

    fun builder(): Builder {
      val urlToId = Int2LongOpenHashMap()
      val idToUrl = Long2IntOpenHashMap()
      return object : Builder {
        override fun put(fileUrl: FileUrl, stableId: FileId, isDirectory: Boolean) {
          urlToId.put(fileUrl.asInt, FileIdInfo.fromFileId(stableId, isDirectory).asLong)
          idToUrl.put(stableId.asLong, FileUrlInfo.fromFileUrl(fileUrl).asInt)
        }

        override fun remove(fileUrl: FileUrl, stableId: FileId) {
          // Tombstones are written instead of deleting entries, so that a later merge overrides
          // this URL and id in an earlier mapping.
          urlToId.put(fileUrl.asInt, FileIdInfo.REMOVED.asLong)
          idToUrl.put(stableId.asLong, FileUrlInfo.REMOVED.asInt)
        }

        // Hands over the builder's own maps, so any put or remove after build changes the built
        // mapping.
        override fun build(): FileIdMapping = FileIdMapping(urlToId, idToUrl)
      }
    }
  }
}
