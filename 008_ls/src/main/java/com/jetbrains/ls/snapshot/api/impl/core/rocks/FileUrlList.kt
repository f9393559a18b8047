/*
 * Stores an immutable-looking list of file URLs as their raw ints in one IntList, wrapped without
 * boxing. Lists are made from a single URL, a List, concatenation or a builder, and the builder
 * refuses further adds once build has run.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.index.asInt

import fleet.fastutil.ints.IntArrayList
import fleet.fastutil.ints.IntList
import fleet.fastutil.ints.addAll

import kotlin.jvm.JvmInline

@JvmInline
value class FileUrlList private constructor(private val urls: IntList) {
  val size: Int get() = urls.size

  operator fun get(index: Int): FileUrl = FileUrl.fromInt(urls.get(index))

  operator fun plus(other: FileUrlList): FileUrlList {
    // Sized for both lists up front, then copies this list's URLs followed by the other list's.
    return FileUrlList(
      IntArrayList(size + other.size).apply {
        addAll(urls)
        addAll(other.urls)
      }
    )
  }

  interface FileUrlListBuilder {
    fun add(url: FileUrl)
    fun build(): FileUrlList
  }

  override fun toString(): String {
    return buildString {
      appendLine("[")
      for (i in 0 until size) {
        // Prints one URL per line between bracket lines.
        appendLine(this@FileUrlList.get(i))
      }
      appendLine("]")
    }
  }

  companion object {
    /**
     * Shared by every call to empty().
     */
    private val EMPTY = FileUrlList(IntList.of())

    fun of(url: FileUrl) = FileUrlList(IntList.of(url.asInt))
    fun empty(): FileUrlList = EMPTY

    fun fromList(urls: List<FileUrl>): FileUrlList {
      return FileUrlList(IntArrayList().apply { urls.forEach { add(it.asInt) } })
    }

    fun build(body: (FileUrlListBuilder) -> Unit): FileUrlList {
      return builder().also(body).build()
    }

    fun builder(): FileUrlListBuilder {
      val res = IntArrayList()
      var disposed = false
      return object : FileUrlListBuilder {
        override fun add(url: FileUrl) {
          // Fails with "Already disposed" once build has run; build itself can run again and wraps
          // the same list.
          require(!disposed) { "Already disposed" }
          res.add(url.asInt)
        }

        override fun build(): FileUrlList = FileUrlList(res).also { disposed = true }
      }
    }
  }
}
