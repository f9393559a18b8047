// Working replacement for the usage-statistics library's com.jetbrains.fus.reporting.jvm
// components: a folder-backed file storage, java.net.http client and java.util.logging loggers.
package com.jetbrains.fus.reporting.jvm

import com.jetbrains.fus.reporting.FileHandle
import com.jetbrains.fus.reporting.FileStorage
import com.jetbrains.fus.reporting.FileStorageMode
import com.jetbrains.fus.reporting.HttpClient
import com.jetbrains.fus.reporting.LoggerFactory
import com.jetbrains.fus.reporting.ReportingLogger
import java.io.RandomAccessFile
import java.net.URI
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.time.Duration
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.io.path.deleteIfExists
import kotlin.io.path.exists
import kotlin.io.path.isDirectory
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name

/** Files under [root]. */
class JvmFileStorage(private val root: Path) : FileStorage {
  private fun resolve(path: String): Path = root.resolve(path.removePrefix("/")).normalize().also {
    require(it.startsWith(root.normalize())) { "Path $path leaves the storage" }
  }

  override fun exists(path: String): Boolean = resolve(path).exists()

  override fun read(path: String): ByteArray? = resolve(path).takeIf { it.exists() && !it.isDirectory() }?.let(Files::readAllBytes)

  override fun list(path: String): List<String> =
    resolve(path).takeIf { it.isDirectory() }?.listDirectoryEntries()?.map { it.name }?.sorted() ?: emptyList()

  override fun delete(path: String) {
    resolve(path).deleteIfExists()
  }

  override fun write(path: String, content: ByteArray) {
    val file = resolve(path)
    Files.createDirectories(file.parent)
    Files.write(file, content)
  }

  override fun openFileHandle(path: String, mode: FileStorageMode): FileHandle {
    val file = resolve(path)
    if (mode != FileStorageMode.READ) Files.createDirectories(file.parent)
    if (mode == FileStorageMode.WRITE) Files.deleteIfExists(file)
    return object : FileHandle {
      private var raf: RandomAccessFile? = null
      private fun raf(): RandomAccessFile =
        raf ?: RandomAccessFile(file.toFile(), if (mode == FileStorageMode.READ) "r" else "rw").also { raf = it }

      override val name: String get() = path
      override fun exists(): Boolean = file.exists()
      override fun length(): Long = if (file.exists()) Files.size(file) else 0
      override fun readAll(): ByteArray = if (file.exists()) Files.readAllBytes(file) else ByteArray(0)
      override fun read(index: Int, dstBuffer: ByteArray): ByteArray {
        val r = raf()
        r.seek(index.toLong())
        val n = r.read(dstBuffer).coerceAtLeast(0)
        return dstBuffer.copyOf(n)
      }
      override fun read(index: Int): Byte = raf().let { it.seek(index.toLong()); it.read().toByte() }
      override fun write(bytes: ByteArray) {
        if (mode == FileStorageMode.READ) error("$path is open for reading")
        Files.write(file, bytes, StandardOpenOption.CREATE, StandardOpenOption.APPEND)
      }
      override fun close() {
        raf?.close()
        raf = null
      }
    }
  }
}

class JvmHttpClient(private val timeout: Duration = Duration.ofSeconds(30)) : HttpClient {
  private val client = java.net.http.HttpClient.newBuilder().connectTimeout(timeout).build()

  override fun post(url: String, body: ByteArray, contentType: String): Int {
    val request = HttpRequest.newBuilder(URI(url)).timeout(timeout).header("Content-Type", contentType)
      .POST(HttpRequest.BodyPublishers.ofByteArray(body)).build()
    return client.send(request, HttpResponse.BodyHandlers.discarding()).statusCode()
  }

  override fun get(url: String): ByteArray? {
    val request = HttpRequest.newBuilder(URI(url)).timeout(timeout).GET().build()
    val response = client.send(request, HttpResponse.BodyHandlers.ofByteArray())
    return if (response.statusCode() == 200) response.body() else null
  }
}

class JvmLoggerFactory : LoggerFactory {
  override fun getLogger(name: String): ReportingLogger {
    val logger = Logger.getLogger(name)
    return object : ReportingLogger {
      override fun info(message: String) = logger.info(message)
      override fun warn(message: String, t: Throwable?) = logger.log(Level.WARNING, message, t)
      override fun debug(message: String) = logger.fine(message)
    }
  }
}
