/*
 * Wraps a completion item's Long key and converts it to and from a JSON number.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

@JvmInline
value class CompletionItemId(val id: Long) {
  fun toJson(): JsonElement = JsonPrimitive(id)

  companion object {
    // Throws if the element is not a JSON primitive or its content does not parse as a Long.
    fun fromJson(json: JsonElement): CompletionItemId = CompletionItemId(json.jsonPrimitive.long)
  }
}
