/*
 * Maps jrt paths to files inside a Java runtime image. findFileByPath splits the path into a JDK
 * home and a path under /modules, opens or reuses the image for that home, and wraps the resulting
 * nio Path in a JrtVirtualFile. Each JrtVirtualFile keeps the home and the /modules root, so it
 * can rebuild its path, parent and children from the nio Path alone. Files are read-only, and
 * their stamps are fixed at 0.
 */
package com.jetbrains.analyzer.filesystem

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileSystem
import java.net.URI
import java.nio.file.FileSystem
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

/**
 * The "jrt" file system: the class files of a Java runtime image. A path has the form
 * `<jdk home>!/<module>/<path in module>`; the image is opened through the JDK's own jrt provider
 * (for the given JDK home) and files are read from its `/modules` tree.
 */
class CoreJrtFileSystem : VirtualFileSystem() {
  /**
   * Images opened so far, keyed by the JDK home string exactly as findFileByPath cut it from the
   * path.
   */
  private val images = ConcurrentHashMap<String, FileSystem>()

  override fun getProtocol(): String = PROTOCOL

  override fun findFileByPath(path: String): VirtualFile? {
    // For example, "/opt/jdk!/java.base/java/lang/Object.class" gives home "/opt/jdk" and inner
    // "java.base/java/lang/Object.class"; "/opt/jdk/" without the separator gives home "/opt/jdk"
    // and inner "", which is the /modules root.
    val separator = path.indexOf(SEPARATOR)
    val jdkHome = if (separator < 0) path.removeSuffix("/") else path.substring(0, separator)
    val inner = if (separator < 0) "" else path.substring(separator + SEPARATOR.length).trim('/')
    val image = image(jdkHome) ?: return null
    val modules = image.getPath("/modules")
    val file = if (inner.isEmpty()) modules else modules.resolve(inner)
    if (!Files.exists(file)) return null
    return JrtVirtualFile(this, jdkHome, modules, file)
  }

  override fun refreshAndFindFileByPath(path: String): VirtualFile? = findFileByPath(path)

  override fun refresh(asynchronous: Boolean) {
  }

  override fun isReadOnly(): Boolean = true

  private fun image(jdkHome: String): FileSystem? {
    images[jdkHome]?.let { return it }
    if (!Files.isDirectory(Path.of(jdkHome))) return null
    val opened = try {
      // The java.home entry makes the JDK's jrt provider open the image of that JDK instead of the
      // running one.
      FileSystems.newFileSystem(URI.create("jrt:/"), mapOf("java.home" to jdkHome))
    }
    catch (_: Exception) {
      return null
    }
    // Two threads may both open an image for one home; the one that loses putIfAbsent closes its
    // own image and returns the stored one.
    return images.putIfAbsent(jdkHome, opened)?.also { opened.close() } ?: opened
  }

  companion object {
    const val PROTOCOL: String = "jrt"
    const val SEPARATOR: String = "!/"
  }
}

/** A file or directory of a runtime image, read through the jrt provider. */
private class JrtVirtualFile(
  private val fileSystem: CoreJrtFileSystem,
  private val jdkHome: String,
  private val modules: Path,
  private val file: Path,
) : VirtualFile() {
  override fun getName(): String = if (file == modules) jdkHome.substringAfterLast('/') else file.fileName.toString()

  override fun getFileSystem(): VirtualFileSystem = fileSystem

  /**
   * The root relativizes to "", so its path is "/opt/jdk!/"; a class file gives
   * "/opt/jdk!/java.base/java/lang/Object.class".
   */
  override fun getPath(): String = jdkHome + CoreJrtFileSystem.SEPARATOR + modules.relativize(file).toString()

  override fun getUrl(): String = CoreJrtFileSystem.PROTOCOL + "://" + path

  override fun getPresentableUrl(): String = path

  override fun isWritable(): Boolean = false

  override fun isDirectory(): Boolean = Files.isDirectory(file)

  override fun isValid(): Boolean = Files.exists(file)

  /**
   * Walking up stops at the /modules root, which has no parent, not at the JDK home.
   */
  override fun getParent(): VirtualFile? =
    if (file == modules) null else JrtVirtualFile(fileSystem, jdkHome, modules, file.parent)

  override fun getChildren(): Array<VirtualFile>? {
    if (!isDirectory) return null
    return Files.list(file).use { stream ->
      stream.map<VirtualFile> { JrtVirtualFile(fileSystem, jdkHome, modules, it) }.toList().toTypedArray()
    }
  }

  override fun findChild(name: String): VirtualFile? =
    file.resolve(name).takeIf { Files.exists(it) }?.let { JrtVirtualFile(fileSystem, jdkHome, modules, it) }

  override fun contentsToByteArray(): ByteArray = Files.readAllBytes(file)

  override fun getInputStream(): java.io.InputStream = Files.newInputStream(file)

  override fun getOutputStream(requestor: Any?, newModificationStamp: Long, newTimeStamp: Long): java.io.OutputStream =
    throw UnsupportedOperationException("jrt files are read-only")

  override fun getLength(): Long = if (isDirectory) 0 else Files.size(file)

  override fun getTimeStamp(): Long = 0

  override fun getModificationStamp(): Long = 0

  override fun refresh(asynchronous: Boolean, recursive: Boolean, postRunnable: Runnable?) {
  }

  /**
   * Equality uses only the home and the nio path, matching hashCode, so two lookups of one path
   * give equal files.
   */
  override fun equals(other: Any?): Boolean = other is JrtVirtualFile && other.jdkHome == jdkHome && other.file == file

  override fun hashCode(): Int = 31 * jdkHome.hashCode() + file.hashCode()

  override fun toString(): String = "JrtVirtualFile($path)"
}
