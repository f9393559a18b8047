/*
 * Maps completion item ids to their objects; nextId draws from a counter whose first id is 1.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import java.util.concurrent.atomic.AtomicLong

internal data class LatestCompletionSessionState(
  val itemsById: Map<CompletionItemId, Any> = emptyMap(),
  private val idGenerator: AtomicLong = AtomicLong(),
) {
  fun nextId() = CompletionItemId(idGenerator.incrementAndGet())

  /**
   * copy keeps the same AtomicLong, so ids keep rising across replacements; a repeated key keeps
   * its last object.
   */
  fun replace(items:List<CompletionItemWithObject<*>>) = copy(
    itemsById = items.associate { it.key to it.obj }
  )

  operator fun get(key:CompletionItemId):Any? {
    return itemsById[key]
  }
}
