/*
 * Holds a two-way map between index names and integer ids, so callers can look up either direction
 * and walk every name with its id.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.api.IndexName
import it.unimi.dsi.fastutil.ints.Int2ObjectMap
import it.unimi.dsi.fastutil.objects.Object2IntMap

class IndexNameSchema(
  private val nameToId: Object2IntMap<IndexName<*, *>>,
  private val idToName: Int2ObjectMap<IndexName<*, *>>,
) {
  /**
   * Returns -1 for a name that has no entry in the map.
   */
  fun idOf(indexName: IndexName<*, *>): Int = nameToId.getOrDefault(indexName, -1)

  fun nameOf(indexId: Int): IndexName<*, *>? = idToName[indexId]

  fun forEach(action: (IndexName<*, *>, Int) -> Unit) {
    for ((key, value) in nameToId) action(key, value)
  }
}
