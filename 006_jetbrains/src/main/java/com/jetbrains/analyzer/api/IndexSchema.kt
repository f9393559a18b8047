/*
 * Per-index setting that records only whether the index is value-based.
 */
package com.jetbrains.analyzer.api

@JvmInline
value class IndexSchema(val isValueBased: Boolean)
