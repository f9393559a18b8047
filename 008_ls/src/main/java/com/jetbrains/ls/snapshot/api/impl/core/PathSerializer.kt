/*
 * Serializes a nullable Path as a nullable string through the built-in String serializer: a path
 * is written with toString and read back with Path.of, and null stays null.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import java.nio.file.Path
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object PathSerializer : KSerializer<Path?> {
  private val delegate = String.serializer().nullable

  override val descriptor: SerialDescriptor = delegate.descriptor

  override fun serialize(encoder: Encoder, value: Path?) {
    delegate.serialize(encoder, value?.toString())
  }

  override fun deserialize(decoder: Decoder): Path? {
    val directPath = delegate.deserialize(decoder)
    // An empty string is read as null, so both "" and a serialized null decode to null.
    return directPath?.takeIf { it.isNotEmpty() }
      ?.let(Path::of)
  }
}
