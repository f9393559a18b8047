/*
 * Receiver through which a builder block records one index's mapping.
 */
package com.jetbrains.analyzer.index

import com.jetbrains.analyzer.api.IndexName

internal interface FileMappingsBuilder {
    fun <K, V> putMapping(
        indexName: IndexName<*, *>,
        mapping: Map<K, V>
    )
}
