/*
 * Helpers for FileUrlList: emptiness checks that treat null as empty, an index-based forEach, and
 * conversion to a presized standard List.
 */
@file:JvmName("FileUrlListKt")

package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl

fun FileUrlList?.isEmpty(): Boolean = this == null || size == 0

fun FileUrlList?.isNotEmpty(): Boolean = !isEmpty()

inline fun FileUrlList.forEach(action: (element: FileUrl) -> Unit) {
  for (i in 0 until size) {
    action(get(i))
  }
}

fun FileUrlList.toList(): List<FileUrl> {
  return buildList(size) {
    this@toList.forEach { add(it) }
  }
}
