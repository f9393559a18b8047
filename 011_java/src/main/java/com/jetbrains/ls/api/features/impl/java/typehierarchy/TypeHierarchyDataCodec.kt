/*
 * Encodes and decodes the data payload of type hierarchy items with the LSP JSON configuration.
 */
package com.jetbrains.ls.api.features.impl.java.typehierarchy

import com.jetbrains.lsp.protocol.LSP
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement

object TypeHierarchyDataCodec {
  fun serializer(): KSerializer<TypeHierarchyItemData> = TypeHierarchyItemData.serializer()

  fun decode(jsonElement: JsonElement?): TypeHierarchyItemData? {
    val el = jsonElement ?: return null
    // Malformed data yields null instead of an exception, so the caller answers with no result.
    return try {
      LSP.json.decodeFromJsonElement(serializer(), el)
    }
    catch (_: Exception) {
      null
    }
  }
}
