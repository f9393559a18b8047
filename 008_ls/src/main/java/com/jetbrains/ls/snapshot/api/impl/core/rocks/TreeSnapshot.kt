package com.jetbrains.ls.snapshot.api.impl.core.rocks

import kotlin.jvm.JvmInline

internal interface TreeSnapshot {
  data class Node(
    val id: FileId,
    val isDir: Boolean,
    val timestamp: Long,
    val ownEpoch: Epoch,
    val recEpoch: Epoch,
    val metaHash: MetaHash,
  )


  @JvmInline
  value class Epoch(val epoch: Long) {

    /**
     * Orders epochs by their raw Long, so a larger value is a later epoch.
     */
    operator fun compareTo(other: Epoch): Int = epoch.compareTo(other.epoch)

    /**
     * Epoch values only grow, so the INITIAL value of -1 yields 0 on its first next(); no overflow
     * check is made at Long.MAX_VALUE.
     */
    fun next(): Epoch = Epoch(epoch + 1)
    override fun toString(): String = epoch.toString()

    companion object {
      //starting with -1 so that the next epoch.next is 0
      val INITIAL: Epoch = Epoch(-1)
    }
  }

  @JvmInline
  value class MetaHash(val hash: Int)

  /**
   * cached entries of [id], keyed by name
   */
  fun cachedChildren(id: FileId): MutableMap<String, Node>

  /**
   * cached entry with name [childName] from [id], or null if there is none
   */
  fun cachedChild(id: FileId, childName: String): Node?

  fun rootNode(): Node

  interface UpdateBatch {
    fun addChild(
      parentId: FileId,
      name: String,
      cachedChildId: FileId,
      isDir: Boolean,
      timestamp: Long,
      ownEpoch: Epoch,
      recEpoch: Epoch,
      meta: MetaHash
    ): Node

    fun setRootNode(ownEpoch: Epoch, recEpoch: Epoch)
    fun removeChild(parentId: FileId, name: String)
  }
}
