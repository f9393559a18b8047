/*
 * Runs one file-based index extension over a single file outside the platform index. It checks the
 * extension's input filter first and then calls its indexer. It also converts an index ID into an
 * IndexName by its string name.
 */
@file:JvmName("FileBasedMapKt")

package com.jetbrains.analyzer.index

import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.hints.AcceptAllFilesAndDirectoriesIndexingHint
import com.intellij.util.indexing.hints.RejectAllIndexingHint
import com.jetbrains.analyzer.api.IndexName

internal fun <K, V> fileBasedMap(
    fileContent: FileContent,
    extension: FileBasedIndexExtension<K, V>
): Map<K, V>? {
    val shouldIndex = when (val filter = extension.inputFilter) {
        is FileBasedIndex.ProjectSpecificInputFilter -> filter.acceptInput(fileContent)
        is FileBasedIndex.FileTypeSpecificInputFilter -> {
            var shouldIndex = false
            val fileType = fileContent.fileType
            // The callback sees each registered file type, and any match sets shouldIndex. The
            // file must then also pass acceptInput.
            filter.registerFileTypesUsedForIndexing {
                shouldIndex = shouldIndex || it == fileType
            }
            shouldIndex && filter.acceptInput(fileContent.file)
        }
        is RejectAllIndexingHint -> false
        is AcceptAllFilesAndDirectoriesIndexingHint -> true
        else -> error("what is $filter")
    }
    return if (shouldIndex) {
        // An empty result becomes null, so callers treat it the same way as a rejected file.
        extension.indexer.map(fileContent).takeUnless { it.isEmpty() }
    } else {
        null
    }
}

internal fun <K, V> ID<K, V>.fileBasedIndexName(): IndexName<K, V> =
    IndexName(name)
