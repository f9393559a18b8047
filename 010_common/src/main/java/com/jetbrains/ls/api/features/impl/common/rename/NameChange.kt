package com.jetbrains.ls.api.features.impl.common.rename

import com.jetbrains.ls.api.core.util.fileName
import com.jetbrains.ls.api.core.util.isInSameFolderAs
import com.jetbrains.lsp.protocol.URI

/**
 * A file's name before and after a rename.
 */
class NameChange(val oldName: Name, val newName: Name)

/**
 * The name change of a file going from [oldUri] to [newUri]; null when the name stays the same, or
 * when the file changes directory and [allowDirectoryChange] is not set (that is a move).
 */
fun computeNameChange(oldUri: URI, newUri: URI, allowDirectoryChange: Boolean): NameChange? {
  val oldName = oldUri.fileName
  val newName = newUri.fileName
  /**
   * Checked first: a change of directory without [allowDirectoryChange] gives null even when the
   * name changes too.
   */
  if (!allowDirectoryChange && !oldUri.isInSameFolderAs(newUri)) return null
  /**
   * With the directory allowed to change, a plain move under the same name is still no name
   * change.
   */
  if (oldName == newName) return null
  return NameChange(splitName(oldName), splitName(newName))
}

/**
 * Splits a file name at its last dot: "Foo.java" into "Foo" and ".java". A name with no dot, or
 * only a leading one (".gitignore"), has no suffix.
 */
fun splitName(fullName: String): Name {
  val dot = fullName.lastIndexOf('.')
  // A dot at -1 (none) or 0 (".gitignore") gives no suffix. "a.tar.gz" splits into "a.tar" and
  // ".gz", "x." into "x" and ".".
  return if (dot <= 0) Name(fullName, "") else Name(fullName.substring(0, dot), fullName.substring(dot))
}
