package com.jetbrains.analyzer.filesystem

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Trie of names kept in a direct buffer of 16-byte records (parent, name, first child, next
 * sibling); a PathId is the byte offset of its record, and children form a linked list.
 */
class PathTrie {
  private val lock = Any() // A dedicated object for synchronization

  @Volatile
  private var buffer = ByteBuffer.allocateDirect(BUF_SIZE).order(ByteOrder.nativeOrder()) // A buffer to store records

  /**
   * Offset 0 is the unallocated root record: its first-child slot links the top-level names, and
   * its name slot stays 0.
   */
  private var lastId = RECORD_SIZE // The ID of the next available record starts from 1 to avoid being confused with nodeId == NULL

  /**
   * Returns the ID of the node representing this path
   */
  fun pathId(path: IntArray): PathId {
    return synchronized(lock) {
      // For example, [5, 9] finds or adds 5 under the root, then 9 under that; an empty array
      // returns NULL.
      path.fold(PathId.NULL) { parentId, name -> findOrAddChild(parentId, NameId(name)) }
    }
  }

  /**
   * Returns the parent ID of a node, or 0 (a 'NULL' ID) if it is a root node
   */
  fun parent(pathId: PathId): PathId = PathId(buffer.getInt(pathId.pathId + PARENT_INDEX))

  /**
   * Returns the name stored in a node
   */
  fun nameId(pathId: PathId): NameId = NameId(buffer.getInt(pathId.pathId + NAME_ID_INDEX))

  /**
   * Returns the ID of the first child node of a node or 0 (a 'NULL' ID) if it does not have any children
   */
  private fun firstChild(pathId: PathId): PathId = PathId(buffer.getInt(pathId.pathId + FIRST_CHILD_ID_INDEX))

  /**
   * Returns the ID of the next sibling node of a node or 0 (a 'NULL' ID) if it is the last child of its parent
   */
  private fun nextSibling(pathId: PathId): PathId = PathId(buffer.getInt(pathId.pathId + NEXT_SIBLING_ID_INDEX))

  private fun setFirstChild(pathId: PathId, childId: PathId) {
    buffer.putInt(pathId.pathId + FIRST_CHILD_ID_INDEX, childId.pathId)
  }

  private fun setNextSibling(pathId: PathId, siblingId: PathId) {
    buffer.putInt(pathId.pathId + NEXT_SIBLING_ID_INDEX, siblingId.pathId)
  }

  private fun allocateRecord(parentId: PathId, nameId: NameId): PathId {
    // lastId moves in 16-byte steps and capacity stays a multiple of 16, so equality is reached
    // before any write past the end.
    if (lastId == buffer.capacity()) {
      // Record list has grown up to the current buffer capacity, realloc the buffer with the doubled capacity
      //TODO: Add OOM handling
      val oldBuffer = buffer
      val newBuffer = ByteBuffer.allocateDirect(buffer.capacity() * 2).order(ByteOrder.nativeOrder())
      // Copies everything, including the root record, so existing ids remain valid offsets.
      newBuffer.put(0, oldBuffer, 0, oldBuffer.capacity())
      buffer = newBuffer
    }

    val newId = PathId(lastId)
    //Move the record pointer further to the next records, so the next `allocateRecord` call will assign fresh next ID to the corresponding node
    lastId += RECORD_SIZE

    // Child and sibling slots are still 0 because direct buffers start zeroed.
    buffer.putInt(newId.pathId + PARENT_INDEX, parentId.pathId)
    buffer.putInt(newId.pathId + NAME_ID_INDEX, nameId.nameId)
    // Other IDs are initialized with 0
    return newId
  }

  /**
   * Returns the ID of the child node with the specified name, adding the child if the node does not have it yet
   */
  fun child(parentId: PathId, nameId: NameId): PathId {
    return synchronized(lock) {
      findOrAddChild(parentId, nameId)
    }
  }

  // Find `nameId` child of node `parentId`, or create if it does not exist and return its id
  private fun findOrAddChild(parentId: PathId, nameId: NameId): PathId {
    var childId = firstChild(parentId)
    if (childId == PathId.NULL) {
      //No children yet, just allocate a firstChild directly
      val id = allocateRecord(parentId, nameId)
      setFirstChild(parentId, id)
      return id
    }
    // Handle case where child already exists or needs to be added
    var lastSibling = PathId.NULL
    // Linear scan; new children are appended last, so siblings keep insertion order.
    while (childId != PathId.NULL) { // Iterate all children
      if (this.nameId(childId) == nameId) {
        // Child with the same name found, return it as-is
        return childId
      }
      lastSibling = childId
      childId = nextSibling(childId)
    }

    // Child with the same name not found, add a new child as the next sibling
    return allocateRecord(parentId, nameId).also {
      setNextSibling(lastSibling, it)
    }
  }

  companion object {
    // for faster performance 32-byte record could be used to ensure that single record does not overlap a single cache line
    // fill with parent, nameIdIndex, child, sibling only to speed up computation

    private val INT_SIZE = 4
    private val PARENT_INDEX = 0                       // Offset for the parent node ID
    private val NAME_ID_INDEX = INT_SIZE               // Offset for the name ID associated with the node
    private val FIRST_CHILD_ID_INDEX = INT_SIZE * 2    // Offset for the first child's node ID
    private val NEXT_SIBLING_ID_INDEX = INT_SIZE * 3   // Offset for the next sibling node ID
    private val RECORD_SIZE = INT_SIZE * 4           // Size of each path record in buffer
    /**
     * Room for 1,000,000 records (16,000,000 bytes) before the first doubling.
     */
    private val BUF_SIZE = 1_000_000 * RECORD_SIZE     // Size of the buffer to store all records
  }
}
