package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.intellij.testFramework.LightVirtualFile
import com.jetbrains.analyzer.filesystem.FileUrlVirtualFile

/**
 * A virtual directory implementation backed by a [FileUrlVirtualFile].
 * This class is a subclass of [LightVirtualFile] that represents a directory in the file system.
 * It takes its name, path and url from the underlying file.
 *
 * @property delegate The underlying file that supplies the name, path and url
 */
internal class LightVirtualDirectory(private val delegate: FileUrlVirtualFile) : LightVirtualFile() {
  /**
   * Always reports a directory that exists, is valid and writable, whatever the delegate's state.
   */
  override fun isDirectory(): Boolean = true
  override fun getName(): String = delegate.name
  override fun getPath(): String = delegate.path
  override fun getUrl(): String = delegate.url
  override fun isValid(): Boolean = true
  override fun exists(): Boolean = true
  override fun isWritable(): Boolean = true
}
