/*
 * Supplies the platform's FileTypeIndex as a scalar index that maps each regular file to its file
 * type, without reading file content. The indexer emits one key per file, and Descriptor
 * serializes keys by turning type names into ints through an in-memory enumerator. Each
 * getKeyDescriptor call builds a new Descriptor with its own enumerator, so ids assigned by one
 * instance are not shared with another.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.fileTypes.FileType
import com.intellij.psi.search.FileTypeIndex
import com.intellij.psi.search.FileTypeKeyDescriptor
import com.intellij.psi.search.FileTypeNameEnumerator
import com.intellij.util.indexing.DataIndexer
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.ScalarIndexExtension
import com.intellij.util.indexing.hints.AcceptAllRegularFilesIndexingHint
import com.intellij.util.io.InMemoryEnumerator
import com.intellij.util.io.KeyDescriptor

class AnalyzerFileTypeIndexImpl : ScalarIndexExtension<FileType>() {
    override fun getName(): ID<FileType, Void> {
        return FileTypeIndex.NAME
    }

    override fun getIndexer(): DataIndexer<FileType, Void, FileContent> {
        return DataIndexer { indexFileType(it) }
    }

    override fun getKeyDescriptor(): KeyDescriptor<FileType> {
        return Descriptor()
    }

    override fun getInputFilter(): FileBasedIndex.InputFilter {
        return AcceptAllRegularFilesIndexingHint
    }

    /**
     * False because the key comes from the file type alone, so file contents are never needed.
     */
    override fun dependsOnFileContent(): Boolean {
        return false
    }

    /**
     * This must be raised whenever key encoding changes, so that previously stored index data is
     * rebuilt.
     */
    override fun getVersion(): Int {
        return 1
    }

    private fun indexFileType(inputData: FileContent): Map<FileType, Void?> {
        // There is exactly one key per file, and the value is null because a scalar index stores
        // no data with its keys.
        return mapOf(inputData.fileType to null)
    }

    internal class Descriptor : FileTypeKeyDescriptor() {

        /**
         * It is created on the first getEnumerator call and then reused for the lifetime of this
         * Descriptor.
         */
        private val lazyEnumerator by lazy { InMemoryFileTypeEnumerator() }

        override fun getEnumerator(): FileTypeNameEnumerator {
            return lazyEnumerator
        }
    }

    internal class InMemoryFileTypeEnumerator : FileTypeNameEnumerator {
        private val enumerator = InMemoryEnumerator<String?>()

        /**
         * Within this enumerator, the same name always maps to the same id, and getFileTypeName
         * reverses the mapping.
         */
        override fun getFileTypeId(name: String?): Int {
            return enumerator.enumerate(name)
        }

        override fun getFileTypeName(id: Int): String? {
            return enumerator.valueOf(id)
        }
    }

}
