/*
 * Keeps a file tree in one RocksDB column family, keying each child entry by its parent's id plus
 * its name, so all children of a directory sit next to each other in key order. Reads take the
 * caller's ReadOptions and scan or look up those keys. Writes from treeUpdater only go into the
 * caller's WriteBatch, so they stay invisible to reads until that batch is written. fileTree turns
 * URLs into ids through StableIdMapping and gets file bytes and sizes from RocksDbContentStorage.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileTree
import com.jetbrains.analyzer.api.FileUrl
import org.rocksdb.ColumnFamilyHandle
import org.rocksdb.ReadOptions
import org.rocksdb.RocksDB
import org.rocksdb.WriteBatch
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicLong

/**
 * Stores the file tree structure and file metadata in the file tree column family.
 *
 * File contents live in [RocksDbContentStorage].
 */
internal class RocksDbFileTree private constructor(
    private val db: RocksDB,
    internal val fileTreeColumnFamily: ColumnFamilyHandle,
) {
  fun fileTree(
    readOptions: ReadOptions,
    contentStorage: RocksDbContentStorage,
    stableIds: StableIdMapping,
  ): FileTree = object : FileTree {
    override fun readFile(fileUrl: FileUrl): ByteArray {
      // This check comes before the content lookup, so a directory URL fails with a clear message
      // instead of a content-not-found error.
      check(!isDirectory(fileUrl)) { "regular file expected: ${fileUrl.url}" }
      return contentStorage.loadContent(readOptions, stableIdOf(fileUrl))
             ?: error("content not found for: ${fileUrl.url}")
    }

    override fun fileSize(fileUrl: FileUrl): Long {
      // The size comes from the content metadata, not from the tree node, so a file with no
      // content entry fails here even if it has a node.
      return contentStorage.contentMeta(readOptions, stableIdOf(fileUrl))?.size?.toLong()
             ?: error("content metadata not found for: ${fileUrl.url}")
    }

    override fun isDirectory(fileUrl: FileUrl): Boolean {
      return stableIds.isDir(fileUrl)
    }

    override fun exists(fileUrl: FileUrl): Boolean {
      // Only the stable id mapping is checked here; the tree column family is not read.
      return stableIds.stableIdOrNull(fileUrl) != FileId.NULL
    }

    override fun listDirectory(directoryId: FileUrl): List<FileUrl> {
      val stableId = stableIds.stableIdOrNull(directoryId)
      if (stableId == FileId.NULL) return emptyList()
      // Children come back in key order, which is the byte order of their UTF-8 names, because the
      // linked map keeps the order of the scan.
      return cachedChildren(readOptions, stableId).map {
        directoryId.child(it.key)
      }
    }

    override fun findChild(directoryId: FileUrl, name: String): FileUrl? {
      val stableId = stableIds.stableIdOrNull(directoryId)
      if (stableId == FileId.NULL) return null
      // Only whether the key exists matters here; the node that was read is thrown away.
      if (cachedChild(readOptions, stableId, name) == null) return null
      return directoryId.child(name)
    }

    private fun stableIdOf(fileUrl: FileUrl): FileId {
      val id = stableIds.stableIdOrNull(fileUrl)
      if (id == FileId.NULL) error("file not found: ${fileUrl.url}")
      return id
    }
  }


  /**
   * Seeks to the first key at or after the 9-byte prefix and reads entries until a key no longer
   * starts with it. The name is whatever bytes follow the prefix, decoded as UTF-8.
   */
  fun cachedChildren(readOptions: ReadOptions, id: FileId): MutableMap<String, TreeSnapshot.Node> {
    val result = linkedMapOf<String, TreeSnapshot.Node>()
    val childPrefix = childPrefix(id)

    db.newIterator(fileTreeColumnFamily, readOptions).use { iterator ->
      iterator.seek(childPrefix)
      while (iterator.isValid()) {
        val key = iterator.key()
        // This stop is needed because the iterator keeps going into the next parent's entries and
        // into ROOT_NODE_KEY.
        if (!hasPrefix(key, childPrefix)) break

        val name = String(key.copyOfRange(childPrefix.size, key.size), StandardCharsets.UTF_8)
        result[name] = deserializeNode(iterator.value())
        iterator.next()
      }
    }
    return result
  }

  fun cachedChild(readOptions: ReadOptions, id: FileId, childName: String): TreeSnapshot.Node? {
    val childNodeData = db.get(fileTreeColumnFamily, readOptions, childKey(id, childName)) ?: return null
    return deserializeNode(childNodeData)
  }

  /**
   * Returns true only if the id has at least one child entry, so an empty directory or a plain
   * file gives false.
   */
  fun contains(readOptions: ReadOptions, id: FileId): Boolean {
    val childPrefix = childPrefix(id)

    db.newIterator(fileTreeColumnFamily, readOptions).use { iterator ->
      iterator.seek(childPrefix)
      return iterator.isValid() && hasPrefix(iterator.key(), childPrefix)
    }
  }

  fun rootNode(readOptions: ReadOptions): TreeSnapshot.Node {
    val node = db.get(fileTreeColumnFamily, readOptions, ROOT_NODE_KEY)?.let {
      deserializeNode(it)
    }
    // With no stored root, a default root directory with zero epochs is returned, so an empty
    // store reads as an empty tree.
    return node ?: TreeSnapshot.Node(
      id = FileId.ROOT,
      isDir = true,
      timestamp = 0L,
      ownEpoch = TreeSnapshot.Epoch(0),
      recEpoch = TreeSnapshot.Epoch(0),
      metaHash = TreeSnapshot.MetaHash(0),
    )
  }

  fun treeUpdater(
    writeBatch: WriteBatch,
    nextId: AtomicLong,
  ): TreeSnapshot.UpdateBatch {
    return object : TreeSnapshot.UpdateBatch {
      override fun addChild(
        parentId: FileId,
        name: String,
        cachedChildId: FileId,
        isDir: Boolean,
        timestamp: Long,
        ownEpoch: TreeSnapshot.Epoch,
        recEpoch: TreeSnapshot.Epoch,
        meta: TreeSnapshot.MetaHash,
      ): TreeSnapshot.Node {
        // NULL means the child has no id yet, so a new one is taken from the counter; otherwise
        // the given id is kept.
        val id = when (cachedChildId) {
          FileId.NULL -> allocateId()
          else -> cachedChildId
        }
        // Directories drop the timestamp and files drop recEpoch, just as serializeNode does, so
        // the node returned matches what a later read will decode.
        val childNode = TreeSnapshot.Node(
          id = id,
          isDir = isDir,
          timestamp = if (isDir) 0L else timestamp,
          ownEpoch = ownEpoch,
          recEpoch = if (isDir) recEpoch else TreeSnapshot.Epoch(0),
          metaHash = meta,
        )
        // A put overwrites any entry with the same parent and name, so re-adding a child replaces
        // its node.
        writeBatch.put(fileTreeColumnFamily, childKey(parentId, name), serializeNode(childNode))
        return childNode
      }

      override fun setRootNode(
        ownEpoch: TreeSnapshot.Epoch,
        recEpoch: TreeSnapshot.Epoch,
      ) {
        val root = TreeSnapshot.Node(
          id = FileId.ROOT,
          isDir = true,
          timestamp = 0L,
          ownEpoch = ownEpoch,
          recEpoch = recEpoch,
          metaHash = TreeSnapshot.MetaHash(0),
        )
        writeBatch.put(fileTreeColumnFamily, ROOT_NODE_KEY, serializeNode(root))
      }

      override fun removeChild(parentId: FileId, name: String) {
        writeBatch.delete(fileTreeColumnFamily, childKey(parentId, name))
      }

      /**
       * getAndIncrement gives every call its own id, even when nextId is shared between batches or
       * threads.
       */
      private fun allocateId() = FileId.fromLong(nextId.getAndIncrement())
    }
  }

  companion object {
    private const val PREFIX_CHILD: Byte = 0x10
    private const val META_FILE: Byte = 0
    private const val META_DIR: Byte = 1
    internal val ROOT_NODE_KEY: ByteArray = byteArrayOf(0x12)
    const val FIRST_ID: Long = 1000
    fun open(schema: RocksDbColumnFamilies, db: RocksDB): RocksDbFileTree = RocksDbFileTree(db = db, fileTreeColumnFamily = schema.fileTree)
    /**
     * One tag byte plus the 8-byte big-endian parent id makes 9 bytes, so all keys of one parent
     * share this prefix and sort together.
     */
    private fun childPrefix(parentId: FileId): ByteArray = ByteBuffer.allocate(9)
      .put(PREFIX_CHILD)
      .putLong(parentId.id)
      .array()

    private fun childKey(parentId: FileId, name: String): ByteArray {
      val nameBytes = name.toByteArray(StandardCharsets.UTF_8)
      return ByteBuffer.allocate(9 + nameBytes.size)
        .put(PREFIX_CHILD)
        .putLong(parentId.id)
        .put(nameBytes)
        .array()
    }

    /**
     * Both layouts take 29 bytes: 8 for the id, 1 for the kind, then two longs and a 4-byte hash.
     * Directories store ownEpoch and recEpoch in the long slots, while files store timestamp and
     * ownEpoch.
     */
    private fun serializeNode(node: TreeSnapshot.Node): ByteArray =
      if (node.isDir) {
        ByteBuffer.allocate(29)
          .putLong(node.id.id)
          .put(META_DIR)
          .putLong(node.ownEpoch.epoch)
          .putLong(node.recEpoch.epoch)
          .putInt(node.metaHash.hash)
          .array()
      }
      else {
        ByteBuffer.allocate(29)
          .putLong(node.id.id)
          .put(META_FILE)
          .putLong(node.timestamp)
          .putLong(node.ownEpoch.epoch)
          .putInt(node.metaHash.hash)
          .array()
      }

    /**
     * The kind byte picks the layout. The hash is read only if 4 bytes remain, so a 25-byte value
     * with no hash decodes with hash 0.
     */
    private fun deserializeNode(bytes: ByteArray): TreeSnapshot.Node {
      val buffer = ByteBuffer.wrap(bytes)
      val id = FileId.fromLong(buffer.long)
      return when (buffer.get()) {
        META_FILE -> TreeSnapshot.Node(
          id = id,
          isDir = false,
          timestamp = buffer.long,
          ownEpoch = TreeSnapshot.Epoch(buffer.long),
          recEpoch = TreeSnapshot.Epoch(0),
          metaHash = TreeSnapshot.MetaHash(if (buffer.remaining() >= Integer.BYTES) buffer.int else 0),
        )

        META_DIR -> TreeSnapshot.Node(
          id = id,
          isDir = true,
          timestamp = 0L,
          ownEpoch = TreeSnapshot.Epoch(buffer.long),
          recEpoch = TreeSnapshot.Epoch(buffer.long),
          metaHash = TreeSnapshot.MetaHash(if (buffer.remaining() >= Integer.BYTES) buffer.int else 0),
        )

        else -> error("Unknown node metadata kind")
      }
    }

    private fun hasPrefix(bytes: ByteArray, prefix: ByteArray): Boolean {
      // A key shorter than the prefix cannot match, and this check also keeps the loop below
      // inside the bounds of bytes.
      if (bytes.size < prefix.size) return false
      for (index in prefix.indices) {
        if (bytes[index] != prefix[index]) return false
      }
      return true
    }
  }

}
