package com.jetbrains.ls.api.features

import com.jetbrains.ls.snapshot.api.impl.core.InitConfigurationKey
import com.jetbrains.ls.snapshot.api.impl.core.LSConfigurationData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * An option the client may pass in the initializationOptions under [key]'s id, read with
 * [serializer] (a serializer of the key's type).
 */
class InitConfigurationEntry(
  val key: InitConfigurationKey<*>,
  val serializer: KSerializer<out Any>,
) : LSConfigurationEntry

/**
 * ignoreUnknownKeys lets an option carry fields its serializer does not declare.
 */
private val json = Json { ignoreUnknownKeys = true }

/**
 * Reads the options of [entries] from [initializationOptions]. An option that is absent, null or
 * cannot be read is left out, so lookups of it give null.
 */
fun LSConfigurationData.Companion.decode(
  initializationOptions: JsonElement?,
  entries: List<InitConfigurationEntry>,
): LSConfigurationData {
  // Anything but a JSON object (null, array, primitive) gives EMPTY.
  val options = initializationOptions as? JsonObject ?: return EMPTY
  val values = buildMap<InitConfigurationKey<*>, Any> {
    for (entry in entries) {
      val element = options[entry.key.id] ?: continue
      // A value that fails to decode, or decodes to null, is skipped without failing the other
      // options.
      runCatching { json.decodeFromJsonElement(entry.serializer, element) }.getOrNull()?.let { put(entry.key, it) }
    }
  }
  return LSConfigurationData(values)
}
