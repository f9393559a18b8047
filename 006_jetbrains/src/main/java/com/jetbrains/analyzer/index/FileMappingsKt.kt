/*
 * Computes the index mappings for one file inside a read action and packs them into FileMappings.
 * For a directory, only extensions that index directories run. For a regular file, a stub tree is
 * built when a stub builder applies, its serialized form is stored, and its stub keys are stored
 * per stub index. After that, every file-based extension runs. buildFileMappings collects each
 * putMapping call into one map, so a later put for the same IndexName replaces the earlier one.
 */
@file:JvmName("FileMappingsKt")

package com.jetbrains.analyzer.index

import com.intellij.openapi.application.runReadAction
import com.intellij.psi.stubs.PsiFileStub
import com.intellij.psi.stubs.StubTree
import com.intellij.psi.stubs.StubTreeBuilder
import com.intellij.util.containers.HashingStrategy
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileContent
import com.jetbrains.analyzer.api.IndexName

internal fun buildFileMappings(f: FileMappingsBuilder.() -> Unit): FileMappings =
    FileMappings(buildMap {
        f(object : FileMappingsBuilder {
            override fun <K, V> putMapping(indexName: IndexName<*, *>, mapping: Map<K, V>) {
                put(indexName, mapping)
            }
        })
    })

fun mapFile(
    indexConfiguration: IndexConfiguration,
    fileContent: FileContent,
    isDirectory: Boolean
): FileMappings = runReadAction {
    buildFileMappings {
        if (isDirectory) {
            for (extension in indexConfiguration.fileBasedIndexExtensions) {
                if (!extension.indexDirectories()) {
                    continue
                }

                @Suppress("UNCHECKED_CAST")
                val values = fileBasedMap(fileContent, extension as FileBasedIndexExtension<Any, Any?>) ?: continue
                putMapping(extension.name.fileBasedIndexName(), values)
            }
        } else {
            // A null builder type leaves the file with no stub entries, but the file-based indexes
            // below still run.
            val stubTreeBuilderType = StubTreeBuilder.getStubBuilderType(fileContent, true)
            if (stubTreeBuilderType != null) {
                val fileStub = StubTreeBuilder.buildStubTree(fileContent, stubTreeBuilderType)
                if (fileStub != null) {
                    val stubTree = StubTree(fileStub as PsiFileStub<*>)
                    // Groups stub keys by stub index, using canonical key hashing.
                    val indexStubTree = stubTree.indexStubTree { HashingStrategy.canonical<Any?>() }

                    @Suppress("RemoveRedundantQualifierName")
                    putMapping(
                        StubValueIndexName,
                        mapOf(StubValueIndexKey to stubTree.serialize(indexConfiguration.stubSerializers))
                    )

                    for ((index, map) in indexStubTree) {
                        putMapping(index.stubIndexName(), map)
                    }
                }
            }

            for (extension in indexConfiguration.fileBasedIndexExtensions) {
                @Suppress("UNCHECKED_CAST")
                val values = fileBasedMap(fileContent, extension as FileBasedIndexExtension<Any, Any?>) ?: continue
                putMapping(extension.name.fileBasedIndexName(), values)
            }
        }
    }
}
