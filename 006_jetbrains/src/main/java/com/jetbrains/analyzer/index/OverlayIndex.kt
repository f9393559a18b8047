/*
 * Wraps a base FileIndex so that an IndexOverlay takes precedence for every file it contains.
 * Single-file lookups go to whichever side owns the file, while key-based queries put overlay
 * results first and then base results, with files the overlay contains filtered out. The returned
 * sequences are lazy, so containsFile is checked while they are iterated, not when the call is
 * made.
 */
package com.jetbrains.analyzer.index

import com.jetbrains.analyzer.api.FileIndex
import com.jetbrains.analyzer.api.FileMapping
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.api.IndexOverlay
import kotlin.sequences.Sequence

fun FileIndex.overlayWith(overlayIndex: IndexOverlay): FileIndex {
    val fileIndex = this
    return object : FileIndex {
        override fun <K : Any, V> fileMapping(indexName: IndexName<K, V>, key: K, fileUrl: FileUrl): FileMapping<V>? {
            // Ownership is decided by containsFile alone, so a file in the overlay is answered
            // only by the overlay even when the overlay has no mapping for this key.
            val index = if (overlayIndex.containsFile(fileUrl)) overlayIndex else fileIndex
            return index.fileMapping(indexName, key, fileUrl)
        }

        override fun <K : Any> filesByKey(indexName: IndexName<K, *>, key: K): Sequence<FileUrl> {
            val patch = overlayIndex.filesByKey(indexName, key)

            // Filtering is by file rather than by key: if the overlay holds file A without key k
            // while the base index still maps A to k, then A is left out of the result.
            val inMainIndex = fileIndex.filesByKey(indexName, key)
                .filterNot { fileUrl -> overlayIndex.containsFile(fileUrl) }

            return patch + inMainIndex
        }

        override fun <K : Any, V> mappingsByKey(
            indexName: IndexName<K, V>,
            key: K,
            filter: (FileUrl) -> Boolean
        ): Sequence<FileMapping<V>> {
            val patch = overlayIndex.mappingsByKey<K, V>(indexName, key, filter)
            // The caller's filter runs only after the ownership check, so it never sees base-index
            // files that the overlay replaces.
            val inMainIndex = fileIndex.mappingsByKey<K, V>(indexName, key) {
                !overlayIndex.containsFile(it) && filter(it)
            }

            return patch + inMainIndex
        }

        override fun <K : Any, V> valuesByKey(indexName: IndexName<K, V>, key: K, filter: (FileUrl) -> Boolean): Sequence<V> {
            // Main-index values for files the overlay owns are skipped. distinct() drops only
            // values equal across both sides.
            return (overlayIndex.valuesByKey<K, V>(indexName, key, filter)
                    + fileIndex.valuesByKey<K, V>(indexName, key) { !overlayIndex.containsFile(it) && filter(it) })
                .distinct()
        }

        override fun <K, V> listKeys(indexName: IndexName<K, V>): Sequence<K> {
            // Keys present on both sides appear twice, because the two sequences are joined
            // without deduplication or any ownership check.
            return overlayIndex.listKeys<K, V>(indexName) + fileIndex.listKeys<K, V>(indexName)
        }

        override fun <K, V> getFileData(indexName: IndexName<K, V>, fileUrl: FileUrl): Map<K, V> {
            // Returns the whole per-file map from one side only; the two sides' maps for a file
            // are never merged.
            val index = if (overlayIndex.containsFile(fileUrl)) overlayIndex else fileIndex
            return index.getFileData(indexName, fileUrl)
        }
    }
}
