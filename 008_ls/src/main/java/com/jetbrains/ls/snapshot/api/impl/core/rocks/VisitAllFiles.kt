/*
 * Walks the cached file tree from the root without recursion and reports every entry to the
 * collector; directories go on a stack, so the walk is depth-first, and each entry is visited
 * before its children. Root children names are parsed as full URLs, while deeper names are
 * appended to their parent's URL.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl

internal fun TreeSnapshot.visitAllFiles(collector: FileIdVisitor) {
  run {
    data class Mapping(val stableId: FileId, val fileUrl: FileUrl)

    val toVisit = ArrayList<Mapping>()
    cachedChildren(FileId.ROOT).forEach { (name, info) ->
      val fileUrl = FileUrl.fromUrl(name)
      collector.visit(fileUrl, info.id, info.isDir)
      if (info.isDir) {
        toVisit.add(Mapping(info.id, fileUrl))
      }
    }

    while (toVisit.isNotEmpty()) {
      // Taking from the end makes the list a stack; the order between sibling subtrees follows the
      // order in which they were pushed.
      val task = toVisit.removeLast()
      cachedChildren(task.stableId).forEach { (name, info) ->
        val fileUrl = task.fileUrl.child(name)
        collector.visit(fileUrl, info.id, info.isDir)
        if (info.isDir) {
          toVisit.add(Mapping(info.id, fileUrl))
        }
      }
    }
  }
}
