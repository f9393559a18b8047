/*
 * Contract for storing and removing a file's content, keyed by FileId.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

interface ContentWriter {
  fun storeContent(fileId: FileId, content: ByteArray, hash: Int)
  fun removeContent(fileId: FileId)
}
