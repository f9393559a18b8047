/*
 * Builds the schema map that gives the stub-tree value index and each stub and file-based index an
 * entry keyed by its IndexName, all marked as not value-based.
 */
package com.jetbrains.analyzer.index

import com.intellij.psi.stubs.StubIndexExtension
import com.intellij.util.indexing.FileBasedIndexExtension
import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.api.IndexSchema
import com.jetbrains.analyzer.api.IndexSchemata

fun indexesSchema(
    fileBasedIndexExtensions: List<FileBasedIndexExtension<*, *>>,
    stubIndexExtensions: List<StubIndexExtension<*, *>>,
): IndexSchemata {
    return IndexSchemata(
        buildMap<IndexName<*, *>, IndexSchema> {
            put(StubValueIndexName, IndexSchema(isValueBased = false))

            stubIndexExtensions.forEach {
                // Each stub index is keyed by the name of its stub ID, so two extensions whose
                // keys share a name collapse into one entry, the later one winning.
                put(IndexName<Any?, Any?>(it.key.stubIndexName().name), IndexSchema(isValueBased = false))
            }

            fileBasedIndexExtensions.forEach {
                put(it.name.fileBasedIndexName(), IndexSchema(isValueBased = false))
            }
        }
    )
}
