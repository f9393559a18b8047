package com.jetbrains.analyzer.index

import com.intellij.util.io.DataExternalizer
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.IndexName
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInput
import java.io.DataInputStream
import java.io.DataOutput
import java.io.DataOutputStream

/**
 * The key and value serializers of every index of an [IndexConfiguration], looked up by index name.
 */
class IndexSerializers(private val entries: Map<IndexName<*, *>, Entry>) {
  /**
   * Holds untyped externalizers. The typed getters cast without checking, so a mismatch shows only
   * when the serializer is used.
   */
  class Entry(val keySerializer: DataExternalizer<*>, val valueSerializer: DataExternalizer<*>)

  @Suppress("UNCHECKED_CAST")
  fun <K> keySerializer(indexName: IndexName<K, *>): DataExternalizer<K> =
    entry(indexName).keySerializer as DataExternalizer<K>

  @Suppress("UNCHECKED_CAST")
  fun <V> valueSerializer(indexName: IndexName<*, V>): DataExternalizer<V> =
    entry(indexName).valueSerializer as DataExternalizer<V>

  /**
   * An index absent from the configuration fails with IllegalStateException naming it.
   */
  private fun entry(indexName: IndexName<*, *>): Entry =
    entries[indexName] ?: error("No serializers for index ${indexName.name}")
}

/** Writes [value] with this externalizer into a new byte array. */
fun <T> DataExternalizer<T>.serialize(value: T): ByteArray {
  val bytes = ByteArrayOutputStream()
  // Closing the data stream flushes it before the bytes are taken.
  DataOutputStream(bytes).use { save(it, value) }
  return bytes.toByteArray()
}

/** Reads a value written by [serialize]. */
fun <T> DataExternalizer<T>.deserialize(bytes: ByteArray): T =
  DataInputStream(ByteArrayInputStream(bytes)).use { read(it) }

/** The int id of a file url, as a function for callers that need one (same as [asInt]). */
fun FileUrl.getAsInt(): Int = asInt

/** Key serializer of the shared stub tree index, whose only key is [StubValueIndexKey]. */
internal object StubValueIndexKeySerializer : DataExternalizer<Int> {
  /**
   * Always 4 bytes, big-endian, as DataOutput writes ints.
   */
  override fun save(out: DataOutput, value: Int) = out.writeInt(value)
  override fun read(`in`: DataInput): Int = `in`.readInt()
}

/** Value serializer of indexes without values (scalar indexes): writes nothing, reads null. */
internal object NoValueSerializer : DataExternalizer<Any?> {
  /**
   * Writes zero bytes per value, so reading consumes none.
   */
  override fun save(out: DataOutput, value: Any?) = Unit
  override fun read(`in`: DataInput): Any? = null
}

/** Writes [value] with [serializer] into a new byte array; the same as `serializer.serialize(value)`. */
@JvmName("serializeWith")
fun <T> serialize(serializer: DataExternalizer<T>, value: T): ByteArray = serializer.serialize(value)
