package com.jetbrains.ls.snapshot.api.impl.core.rocks

import kotlin.jvm.JvmInline

/**
 * A file id where a stable id or a long-valued file id is meant.
 */
typealias StableId = FileId
typealias FileIdLong = FileId

@JvmInline
value class FileId private constructor(val id: Long) {
  val asLong: Long get() = id

  override fun toString(): String = id.toString()

  companion object {
    // -1 is reserved for NULL and 0 for ROOT; fromLong does not stop other ids from taking these
    // values.
    val NULL: FileId = FileId(-1L)
    val ROOT: FileId = FileId(0L)

    fun fromLong(id: Long): FileId = FileId(id)
  }
}
