/*
 * Presents a FileUrl as a read-only IntelliJ VirtualFile by asking the FileTree of the current
 * AnalyzerContext for content, size, kind, existence and children. Most queries first resolve the
 * original URL through the tree, so their answers follow the tree at call time. Identity (equals,
 * hashCode, getId) and getFileSystem use the unresolved original URL instead. Contents are read
 * whole as bytes, stamps are fixed at zero, refresh does nothing and writing throws. Parent and
 * child navigation wraps each result in a new instance.
 */
package com.jetbrains.analyzer.filesystem

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileSystem
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.util.io.UnsyncByteArrayInputStream
import com.intellij.util.keyFMap.KeyFMap
import com.jetbrains.analyzer.api.FileTree
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import java.io.InputStream
import java.io.OutputStream

class FileUrlVirtualFile(private val originalFileUrl: FileUrl) : VirtualFile(), VirtualFileWithId {
  /**
   * Looked up on every access, so calls use whichever AnalyzerContext is current then, not the one
   * present at construction.
   */
  private val fileTree: FileTree get() = AnalyzerContext.current.fileTree

  /**
   * Re-resolved on each access and never cached.
   */
  val fileUrl: FileUrl get() = fileTree.resolveFile(originalFileUrl)

  companion object {
    private val LOG = Logger.getInstance(FileUrlVirtualFile::class.java)
  }

    override fun <T : Any?> putUserData(key: Key<T?>, value: T?) {
        return super<VirtualFile>.putUserData(key, value)
    }

    override fun <T : Any?> putUserDataIfAbsent(key: Key<T?>, value: T & Any): T & Any {
        return super<VirtualFile>.putUserDataIfAbsent(key, value)
    }

    override fun <T : Any?> getUserData(key: Key<T?>): T? {
        return super<VirtualFile>.getUserData(key)
    }

    override fun getUserDataString(): String? {
        return super<VirtualFile>.getUserDataString()
    }

    override fun getUserMap(): KeyFMap {
        return super<VirtualFile>.getUserMap()
    }

    override fun <T : Any?> putCopyableUserData(key: Key<T?>, value: T?) {
        return super<VirtualFile>.putCopyableUserData(key, value)
    }

    override fun <T : Any?> getCopyableUserData(key: Key<T?>): T? {
        // Any key whose toString is "no.size.limit" reports true whatever is stored; every other
        // key reads the stored copyable data.
        if (key.toString() == "no.size.limit") return true as T
        return super<VirtualFile>.getCopyableUserData(key)
    }

  override fun getOutputStream(requestor: Any?, newModificationStamp: Long, newTimeStamp: Long): OutputStream {
    throw UnsupportedOperationException("not writable")
  }

  override fun contentsToByteArray(): ByteArray {
    return fileTree.readFile(fileUrl)
  }

  override fun getTimeStamp(): Long {
    return 0
  }

  override fun getLength(): Long {
    return fileTree.fileSize(fileUrl)
  }

  override fun refresh(asynchronous: Boolean, recursive: Boolean, postRunnable: Runnable?) {

  }

  override fun getModificationStamp(): Long {
    return 0
  }

  override fun getInputStream(): InputStream {
    // The stream wraps the full byte array, so the whole file is loaded into memory first.
    return UnsyncByteArrayInputStream(contentsToByteArray())
  }

  override fun equals(other: Any?): Boolean {
    // Two instances for the same original URL are equal even if the tree resolves that URL
    // differently over time.
    return other is FileUrlVirtualFile && other.originalFileUrl == originalFileUrl
  }

  override fun hashCode(): Int {
    // Derived only from originalFileUrl, so it stays consistent with equals.
    return originalFileUrl.hashCode() + 3
  }

  override fun getId(): Int {
    return originalFileUrl.id
  }

  override fun getName(): String {
    val name = fileUrl.name
    // Example: "a/lib.jar!/" loses "!/" to become "a/lib.jar", then keeps the text after the last
    // "/", giving "lib.jar".
    if (name.endsWith("!/")) {
      val s = name.substring(0, name.length - 2)
      return s.substringAfterLast("/")
    }
    else {
      return name
    }
  }

  override fun getFileSystem(): VirtualFileSystem {
    return VirtualFileManager.getInstance().getFileSystem(originalFileUrl.schema)
  }

  override fun getPath(): String {
    return fileUrl.path
  }

  override fun getUrl(): String {
    return fileUrl.url
  }

  override fun getPresentableUrl(): String {
    return url
  }

  override fun isWritable(): Boolean {
    return fileTree.isWritable(fileUrl)
  }

  override fun isDirectory(): Boolean {
    return fileTree.isDirectory(fileUrl)
  }

  override fun isValid(): Boolean {
    return fileTree.exists(fileUrl)
  }

  override fun getParent(): VirtualFile? {
    // A root URL with no parent gives null.
    return fileUrl.parent?.let { FileUrlVirtualFile(it) }
  }

  override fun getChildren(): Array<VirtualFile>? {
    // Non-directories yield null rather than an empty array.
    if (!isDirectory) {
      return null
    }
    return fileTree.listDirectory(fileUrl).map { FileUrlVirtualFile(it) }.toTypedArray()
  }

  override fun findChild(name: String): VirtualFile? {
    // Null when the tree reports no child by that name.
    return fileTree.findChild(fileUrl, name)?.let { FileUrlVirtualFile(it) }
  }

  override fun toString(): String {
    return "FileIdVirtualFile(${presentableUrl})"
  }
}
