/*
 * Models a tree entry as either a file holding bytes or a directory. File compares, hashes and
 * prints its content element by element, since arrays otherwise compare by identity.
 */
package com.jetbrains.ls.snapshot.api.impl.core

internal sealed interface Node {
  data class File(val content: ByteArray): Node {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false
      other as File
      return content.contentEquals(other.content)
    }

    override fun hashCode(): Int {
      return content.contentHashCode()
    }

    override fun toString(): String {
      return "File(content=${content.contentToString()})"
    }
  }
  data object Directory: Node
}
