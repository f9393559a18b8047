/*
 * Typed index name; K and V only tag key and value types.
 */
package com.jetbrains.analyzer.api

@JvmInline
value class IndexName<K, V>(val name: String)
