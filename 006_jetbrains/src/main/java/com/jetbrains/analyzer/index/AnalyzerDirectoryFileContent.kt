/*
 * Wraps an IndexedFile together with the source root URL of its directory and delegates
 * IndexedFile members to it. Content, text and PSI are not available and throw
 * UnsupportedOperationException.
 */
package com.jetbrains.analyzer.index

import com.intellij.psi.PsiFile
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.IndexedFile
import com.jetbrains.analyzer.api.FileUrl

class AnalyzerDirectoryFileContent(
    val sourceRootUrl: FileUrl?,
    indexedFile: IndexedFile
) : IndexedFile by indexedFile, FileContent {
    override fun getContent(): ByteArray = throw UnsupportedOperationException()
    override fun getContentAsText(): CharSequence = throw UnsupportedOperationException()
    override fun getPsiFile(): PsiFile = throw UnsupportedOperationException()
}
