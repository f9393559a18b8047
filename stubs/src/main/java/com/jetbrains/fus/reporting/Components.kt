// Working replacement for the usage-statistics library's com.jetbrains.fus.reporting component
// interfaces: file storages (event log, metadata, bundled), HTTP client, JSON serializer, logger.
package com.jetbrains.fus.reporting

import kotlinx.serialization.json.JsonElement

enum class FileStorageMode { READ, WRITE, APPEND }

/** An open file of a [FileStorage]. */
interface FileHandle : AutoCloseable {
  val name: String
  fun exists(): Boolean
  fun length(): Long
  fun readAll(): ByteArray
  /** Reads from [index] into [dstBuffer]; returns the bytes read. */
  fun read(index: Int, dstBuffer: ByteArray): ByteArray
  fun read(index: Int): Byte
  fun write(bytes: ByteArray)
  override fun close()
}

/** Files addressed by relative paths ("" is the storage's root). */
interface FileStorage {
  fun exists(path: String): Boolean
  fun read(path: String): ByteArray?
  fun list(path: String): List<String>
  fun delete(path: String)
  fun write(path: String, content: ByteArray)
  fun openFileHandle(path: String, mode: FileStorageMode): FileHandle
}

interface HttpClient {
  /** POSTs [body]; returns the HTTP status code. */
  fun post(url: String, body: ByteArray, contentType: String): Int
  /** GETs [url]; null unless the answer is 200. */
  fun get(url: String): ByteArray?
}

/** Turns event and report JSON into the text that is stored and sent. */
interface JsonSerializer {
  fun serialize(value: JsonElement): String = value.toString()
}

interface ReportingLogger {
  fun info(message: String)
  fun warn(message: String, t: Throwable? = null)
  fun debug(message: String)
}

interface LoggerFactory {
  fun getLogger(name: String): ReportingLogger
}
