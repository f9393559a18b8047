/*
 * Overlays open editor documents on a delegate file tree. Reads and sizes come from the in-memory
 * document text when one is mapped. Existence checks, directory checks, listings and child lookup
 * also consult the trie of open document URLs. Nothing is writable, and each URL resolves to
 * itself.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import andel.text.Text

import com.jetbrains.analyzer.api.FileTree
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.index.asInt
import com.jetbrains.ls.snapshot.api.impl.core.rocks.FileUrlTrie

import fleet.fastutil.ints.IntOpenHashSet

/**
 * File tree that serves the texts of open documents in place of the delegate's file contents
 * and lists open documents alongside the delegate's files.
 */
internal class FileTreeWithOpenDocuments(
  private val delegate: FileTree,
  private val documentTexts: Map<FileUrl, Text>,
  private val openDocuments: FileUrlTrie<Unit>,
) : FileTree {
  override fun isWritable(fileUrl: FileUrl): Boolean = false
  override fun resolveFile(fileUrl: FileUrl) = fileUrl

  override fun readFile(fileUrl: FileUrl): ByteArray {
    val text = documentTexts[fileUrl]?.view()
    if (text != null) {
      // Kotlin's toByteArray encodes as UTF-8, so a document's text replaces the delegate's bytes
      // even when the file differs or is absent.
      return text.string(0, text.charCount).toByteArray()
    }
    return delegate.readFile(fileUrl)
  }

  override fun isDirectory(fileUrl: FileUrl): Boolean {
    // A URL counts as a directory when the trie has a children entry for it, so parents of open
    // documents appear even if the delegate lacks them.
    return delegate.isDirectory(fileUrl) || openDocuments.children(fileUrl) != null
  }

  override fun exists(fileUrl: FileUrl): Boolean {
    return delegate.exists(fileUrl) || openDocuments.contains(fileUrl)
  }

  override fun listDirectory(directoryId: FileUrl): List<FileUrl> {
    // Entries are de-duplicated by their int key: delegate entries come first in their own order,
    // then any open children not already listed.
    val existing = IntOpenHashSet()
    val result = mutableListOf<FileUrl>()

    for (it in delegate.listDirectory(directoryId)) {
      if (existing.add(it.asInt)) {
        result.add(it)
      }
    }

    openDocuments.children(directoryId)?.let { openChildren ->
      repeat(openChildren.size) { i ->
        val it = openChildren[i]
        if (existing.add(it.asInt)) {
          result.add(it)
        }
      }
    }

    return result
  }

  override fun findChild(directoryId: FileUrl, name: String): FileUrl? {
    return delegate.findChild(directoryId, name) ?: let {
      val fileUrl = directoryId.child(name)
      fileUrl.takeIf { openDocuments.contains(fileUrl) }
    }
  }
  override fun fileSize(fileUrl: FileUrl): Long {
    val text = documentTexts[fileUrl]?.view()
    if (text != null) {
      // The size is the UTF-8 byte count rather than the char count, so it matches what readFile
      // returns.
      return text.string(0, text.charCount).toByteArray().size.toLong()
    }
    return delegate.fileSize(fileUrl)
  }
}
