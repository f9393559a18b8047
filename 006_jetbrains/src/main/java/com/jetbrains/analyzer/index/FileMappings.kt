/*
 * Holds one file's index results, keyed by IndexName, where each value is that index's
 * key-to-value map. Lookups cast the stored map to the caller's K and V without a check.
 */
package com.jetbrains.analyzer.index

import com.jetbrains.analyzer.api.IndexName

@JvmInline
value class FileMappings(val indexes: Map<IndexName<*, *>, Map<*, *>>) {
    operator fun <K: Any, V> get(indexName: IndexName<*, *>, k: K): V? {
        val values = indexes[indexName]

        @Suppress("UNCHECKED_CAST")
        values as Map<K, V>?

        return values?.get(k)
    }

    fun <K, V> get(indexName: IndexName<*, *>): Map<K, V>? {
        @Suppress("UNCHECKED_CAST")
        return indexes[indexName] as Map<K, V>?
    }

    companion object {
        val empty = FileMappings(emptyMap())
    }
}
