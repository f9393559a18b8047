/*
 * Wraps two file trees, runs every call on both, and prints a line to standard output when their
 * answers differ. It always returns fileTree's answer and neither throws nor corrects anything on
 * a mismatch.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileTree
import com.jetbrains.analyzer.api.FileUrl

class CheckingFileTree(
  val fileTree: FileTree,
  val hiddenFileTree: FileTree,
) : FileTree {
  override fun readFile(fileUrl: FileUrl): ByteArray {
    val content = fileTree.readFile(fileUrl)
    // The hidden tree is read in full on each call, so an exception from either tree reaches the
    // caller.
    val hiddenContent = hiddenFileTree.readFile(fileUrl)
    // contentEquals compares bytes, so different arrays with equal bytes count as the same
    // content.
    if (!content.contentEquals(hiddenContent)) {
      println("content different for file ${fileUrl.url}, content length: ${content.size}, hidden content length: ${hiddenContent.size}")
    }
    return content
  }

  override fun fileSize(fileUrl: FileUrl): Long {
    val fileSize = fileTree.fileSize(fileUrl)
    val hiddenFileSize = hiddenFileTree.fileSize(fileUrl)

    if (fileSize != hiddenFileSize) {
      println("size different for file ${fileUrl.url}, size: ${fileSize}, hidden size: ${hiddenFileSize}")
    }
    return fileSize
  }

  override fun isDirectory(fileUrl: FileUrl): Boolean {
    val isDir = fileTree.isDirectory(fileUrl)
    val hiddenIsDir = hiddenFileTree.isDirectory(fileUrl)
    if (isDir != hiddenIsDir) {
      println("directory status different for file ${fileUrl.url}, isDir: ${isDir}, hidden isDir: ${hiddenIsDir}")
    }
    return isDir
  }

  override fun exists(fileUrl: FileUrl): Boolean {
    val exists = fileTree.exists(fileUrl)
    val hiddenExists = hiddenFileTree.exists(fileUrl)
    if (exists != hiddenExists) {
      println("existence status different for file ${fileUrl.url}, exists: ${exists}, hidden exists: ${hiddenExists}")
    }
    return exists
  }

  override fun listDirectory(directoryId: FileUrl): List<FileUrl> {
    val directoryContent = fileTree.listDirectory(directoryId)
    val hiddenDirectoryContent = hiddenFileTree.listDirectory(directoryId)

    // Only counts are compared, so lists of equal size with different entries or order print
    // nothing.
    if (directoryContent.size != hiddenDirectoryContent.size) {
      println("directory content size different for directory ${directoryId.url}, size: ${directoryContent.size}, hidden size: ${hiddenDirectoryContent.size}")
    }
    return directoryContent
  }
}
