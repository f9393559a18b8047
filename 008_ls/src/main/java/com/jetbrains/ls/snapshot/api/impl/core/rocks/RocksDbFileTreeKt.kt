/*
 * Binds one ReadOptions to a RocksDbFileTree so its reads can be used as a TreeSnapshot, with each
 * call passing those same options through.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import org.rocksdb.ReadOptions

internal fun RocksDbFileTree.treeSnapshot(readOptions: ReadOptions): TreeSnapshot = object : TreeSnapshot {
  override fun cachedChildren(id: FileId): MutableMap<String, TreeSnapshot.Node> = cachedChildren(readOptions, id)

  override fun cachedChild(id: FileId, childName: String): TreeSnapshot.Node? = cachedChild(readOptions, id, childName)

  override fun rootNode(): TreeSnapshot.Node = rootNode(readOptions)
}
