/*
 * Defines a scalar index that ignores file content, runs on both files and directories, and keys
 * each directory by its JVM package name. A key comes only from an AnalyzerDirectoryFileContent
 * that has a source root URL and whose path constructJvmPackageName can turn into a package name.
 * Any other input maps to nothing.
 */
package com.jetbrains.analyzer.index

import com.intellij.util.indexing.DataIndexer
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.ScalarIndexExtension
import com.intellij.util.indexing.hints.AcceptAllFilesAndDirectoriesIndexingHint
import com.intellij.util.io.EnumeratorStringDescriptor
import com.intellij.util.io.KeyDescriptor
import com.jetbrains.analyzer.api.getFileUrl
import com.jetbrains.analyzer.util.constructJvmPackageName

class AnalyzerDirectoryIndex : ScalarIndexExtension<String>() {
    override fun getName(): ID<String, Void> = ANALYZER_DIRECTORY_INDEX_NAME
    override fun getInputFilter(): FileBasedIndex.InputFilter = AcceptAllFilesAndDirectoriesIndexingHint
    override fun indexDirectories(): Boolean = true
    /**
     * buildPackageNameMap reads only the file and its source root, never the content that
     * AnalyzerDirectoryFileContent cannot supply.
     */
    override fun dependsOnFileContent(): Boolean = false
    override fun getIndexer(): DataIndexer<String, Void?, FileContent> =
        DataIndexer { fileContent ->
            buildPackageNameMap(fileContent)
        }

    override fun getKeyDescriptor(): KeyDescriptor<String> =
        EnumeratorStringDescriptor.INSTANCE

    override fun getVersion(): Int = 1

    private fun buildPackageNameMap(
        fileContent: FileContent
    ): Map<String, Void?> {
        if (fileContent !is AnalyzerDirectoryFileContent) return emptyMap()
        val sourceRootUrl = fileContent.sourceRootUrl ?: return emptyMap()
        val directory = fileContent.file

        val jvmPackageName = constructJvmPackageName(sourceRootUrl, directory.getFileUrl()) ?: return emptyMap()
        // Scalar index, so the value is always null and only the key matters.
        return mapOf(jvmPackageName to null)
    }
}
