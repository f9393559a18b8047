/*
 * Marks a file URL as changed by writing nextEpoch on the root and on each cached node from the
 * root down to the URL, through an UpdateBatch that the caller commits. The URL and its direct
 * parent get nextEpoch as both own and recursive epoch; higher ancestors keep their own epoch and
 * raise only the recursive one.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.index.asInt
import fleet.fastutil.ints.IntArrayList
import fleet.fastutil.ints.indices

internal fun TreeSnapshot.invalidateUrl(
  treeUpdater: TreeSnapshot.UpdateBatch,
  fileUrl: FileUrl,
  nextEpoch: TreeSnapshot.Epoch,
) {
  val rootNode = rootNode()
  if (fileUrl.parent == null) {
    treeUpdater.setRootNode(nextEpoch, nextEpoch)
  }
  else {
    treeUpdater.setRootNode(rootNode.ownEpoch, nextEpoch)
  }

  // The path is collected leaf to root, then walked in reverse from the top.
  val path = IntArrayList()
  var p: FileUrl? = fileUrl
  while (p != null) {
    path.add(p.asInt)
    p = p.parent
  }

  var parent = FileId.ROOT
  for (i in path.indices.reversed()) {
    val part = FileUrl.fromInt(path.get(i))

    val name = when (part.parent) {
      null -> part.url
      else -> part.name
    }

    // The walk stops at the first segment not found under its parent, leaving deeper nodes
    // untouched.
    val child = cachedChild(parent, name) ?: return

    val nextChild = when (part) {
      fileUrl -> {
        treeUpdater.addChild(parent, name, child.id, child.isDir, child.timestamp, nextEpoch, nextEpoch, child.metaHash) // the url itself: set ownEpoch to nextEpoch
      }
      fileUrl.parent -> {
        treeUpdater.addChild(parent, name, child.id, child.isDir, child.timestamp, nextEpoch, nextEpoch, child.metaHash) // direct parent: set ownEpoch to nextEpoch
      }
      else -> {
        treeUpdater.addChild(parent, name, child.id, child.isDir, child.timestamp, child.ownEpoch, nextEpoch, child.metaHash) // other ancestors: keep ownEpoch
      }
    }
    parent = nextChild.id
  }
}
