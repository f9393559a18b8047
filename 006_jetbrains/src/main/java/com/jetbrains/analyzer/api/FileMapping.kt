/*
 * Pairs a value from an index with the file URL it came from.
 */
package com.jetbrains.analyzer.api

data class FileMapping<V>(val fileUrl: FileUrl, val mapping: V)
