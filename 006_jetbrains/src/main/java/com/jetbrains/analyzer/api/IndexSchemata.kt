/*
 * Maps each index name to its schema; indexNames returns the map's keys.
 */
package com.jetbrains.analyzer.api

@JvmInline
value class IndexSchemata(val indexes: Map<IndexName<*, *>, IndexSchema>) {
    val indexNames: Set<IndexName<*, *>>
        get() = indexes.keys
}
