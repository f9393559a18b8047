/*
 * Serves read-only statistics metadata to the reporting library by resolving paths to URLs.
 * Writes, deletes and listing requests do nothing, and file handles always report an absent, empty
 * file.
 */
package com.intellij.ls.server.fus

import com.jetbrains.fus.reporting.FileHandle
import com.jetbrains.fus.reporting.FileStorage
import com.jetbrains.fus.reporting.FileStorageMode
import java.net.URL

/**
 * A storage that only allows fetching information (metadata) from the URL distribution
 */
internal class UrlBasedFileStorage(private val recorderCode: String, private val urlProvider: (String) -> URL?) : FileStorage {
  /**
   * Drops one leading slash and places the path under the recorder folder: recorderCode "R" with
   * path "/groups.json" gives "event-log-metadata/R/groups.json".
   */
  private fun metadataPath(path: String): String {
    return "event-log-metadata/$recorderCode/${path.removePrefix("/")}"
  }

  override fun exists(path: String): Boolean {
    // an empty path denotes the recorder's root
    return path.isEmpty() || urlProvider(metadataPath(path)) != null
  }

  /**
   * Returns null when the provider has no URL for the path; otherwise it reads the whole stream
   * and closes it.
   */
  override fun read(path: String): ByteArray? {
    val url = urlProvider(metadataPath(path))
    if (url != null) {
      return url.openStream()?.use { it.readAllBytes() }
    }
    return null
  }

  override fun list(path: String): List<String> {
    return emptyList()
  }

  override fun delete(path: String) {}

  override fun write(path: String, content: ByteArray) {}

  /**
   * Handles ignore the mode and never consult the URL provider, so byte-level reads always yield
   * nothing.
   */
  override fun openFileHandle(path: String, mode: FileStorageMode): FileHandle {
    return object : FileHandle {
      override val name: String
        get() = path

      override fun exists(): Boolean {
        return false
      }

      override fun length(): Long {
        return 0
      }

      override fun readAll(): ByteArray {
        return ByteArray(0)
      }

      override fun read(index: Int, dstBuffer: ByteArray): ByteArray {
        return ByteArray(0)
      }

      override fun read(index: Int): Byte {
        return 0
      }

      override fun write(bytes: ByteArray) {}

      override fun close() {}

    }
  }

}
