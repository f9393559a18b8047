/*
 * Layers FileIdMapping deltas as a log-structured stack. Lookups check the overlay first: REMOVED
 * hides entries below, NULL defers to the base chain, and anything else answers directly. merge
 * stacks a small delta as a new layer, folds a delta into the overlay while the result stays
 * within thresh, or pushes the merged overlay down into base, leaving an empty overlay.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.ls.snapshot.api.impl.core.rocks.FileIdMapping.FileIdInfo
import com.jetbrains.ls.snapshot.api.impl.core.rocks.FileIdMapping.FileUrlInfo

internal class LSMFileIdMapping private constructor(
  val base: LSMFileIdMapping?,
  val overlay: FileIdMapping,
  val thresh: Int,
) : FileUrlMapping, StableIdMapping {

  override fun isDir(fileUrl: FileUrl): Boolean =
    when (val v = overlay.fileIdInfo(fileUrl)) {
      FileIdInfo.REMOVED -> false
      FileIdInfo.NULL -> base?.isDir(fileUrl) ?: false
      else -> v.isDir
    }

  override fun stableId(fileUrl: FileUrl): FileId =
    when (val v = overlay.fileIdInfo(fileUrl)) {
      FileIdInfo.REMOVED -> error("stableId not found for url: ${fileUrl.url}")
      FileIdInfo.NULL -> base?.stableId(fileUrl) ?: error("stableId not found for url: ${fileUrl.url}")
      else -> v.fileId
    }

  override fun stableIdOrNull(fileUrl: FileUrl): FileId {
    return when (val info = overlay.fileIdInfo(fileUrl)) {
      FileIdInfo.REMOVED -> FileId.NULL
      FileIdInfo.NULL -> base?.stableIdOrNull(fileUrl) ?: FileId.NULL
      else -> info.fileId
    }
  }

  override fun fileUrlOrNull(stableId: FileId): FileUrl {
    return when (val info = overlay.fileUrlInfo(stableId)) {
      FileUrlInfo.REMOVED -> FileUrl.NULL
      FileUrlInfo.NULL -> base?.fileUrlOrNull(stableId) ?: FileUrl.NULL
      else -> info.fileUrl
    }
  }

  fun merge(fileIdMapping: FileIdMapping): LSMFileIdMapping {
    if (fileIdMapping.size == 0) return this
    // A delta more than SCALE times smaller than the overlay becomes a new layer over this; for
    // example, 1000 × 8 = 8000 < 10000 overlay entries.
    if (fileIdMapping.size * SCALE < overlay.size) {
      return LSMFileIdMapping(this, fileIdMapping, thresh)
    }
    val overlay2 = overlay.merge(fileIdMapping)
    if (overlay2.size <= thresh) {
      return LSMFileIdMapping(base, overlay2, thresh)
    }
    val base2 = when(base) {
      // A new bottom layer gets a threshold SCALE times larger, so deeper layers absorb merges
      // less often.
      null -> LSMFileIdMapping(null, overlay2, thresh * SCALE)
      else -> base.merge(overlay2)
    }
    return LSMFileIdMapping(base2, FileIdMapping.EMPTY, thresh) // todo: freeze overlay?
  }

  companion object {
    const val THRESH = 10000
    const val SCALE = 8

    /**
     * The threshold is at least THRESH, or eight times the initial size; for example, 5000 entries
     * give 40000.
     */
    fun fromMapping(idMapping: FileIdMapping): LSMFileIdMapping =
      LSMFileIdMapping(null, idMapping, thresh = maxOf(THRESH, idMapping.size * SCALE))

    val EMPTY: LSMFileIdMapping = fromMapping(FileIdMapping.EMPTY)
  }
}
