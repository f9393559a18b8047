package com.jetbrains.analyzer.filesystem

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileListener
import com.intellij.openapi.vfs.VirtualFileSystem
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The "file" file system of the analyzer: files are [FileUrlVirtualFile]s over the file tree of
 * the current [AnalyzerContext], so a path is found exactly when that tree has it. The tree is
 * read-only, so refreshing finds nothing new; listeners are kept for whoever reports changes.
 */
class AnalyzerVirtualFileSystem : VirtualFileSystem() {
  /**
   * Copy-on-write, so the list can be iterated while listeners are added or removed.
   */
  private val listeners = CopyOnWriteArrayList<VirtualFileListener>()

  override fun getProtocol(): String = PROTOCOL

  override fun findFileByPath(path: String): VirtualFile? {
    // Asks the tree of whichever context is current at call time, so a path may exist in one
    // context and not another. Each hit makes a new file object.
    val fileUrl = FileUrl.fromPath(PROTOCOL, path)
    return if (AnalyzerContext.current.fileTree.exists(fileUrl)) FileUrlVirtualFile(fileUrl) else null
  }

  /**
   * The tree cannot change under a refresh, so refreshing lookup is plain lookup.
   */
  override fun refreshAndFindFileByPath(path: String): VirtualFile? = findFileByPath(path)

  override fun refresh(asynchronous: Boolean) {
  }

  override fun isReadOnly(): Boolean = true

  override fun addVirtualFileListener(listener: VirtualFileListener) {
    listeners.add(listener)
  }

  override fun removeVirtualFileListener(listener: VirtualFileListener) {
    listeners.remove(listener)
  }

  /** The listeners currently subscribed, for the code that reports changes of the file tree. */
  val virtualFileListeners: List<VirtualFileListener>
    get() = listeners

  companion object {
    const val PROTOCOL: String = "file"
  }
}
