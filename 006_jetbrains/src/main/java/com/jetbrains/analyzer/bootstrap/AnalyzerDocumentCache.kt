package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile

/**
 * Caches map files to documents in both directions; invalidate returns a cache rather than
 * promising to change this one.
 */
interface AnalyzerDocumentCache {
  /**
   * @param file The virtual file associated with the document.
   * @param create The lambda used to create the document if it is not present in the cache.
   * @return An existing document for the provided [file], or a newly added one.
   */
  fun cacheDocument(file: VirtualFile, create: () -> Document): Document

  /**
   * @param file The virtual file to search for.
   * @return The document, if it is in the cache, according to the virtual file.
   */
  fun getCachedDocument(file: VirtualFile): Document?

  /**
   * @param files The set of files for which [Document]s must be invalidated.
   * @return The document cache without the invalidated files.
   */
  fun invalidate(files: List<VirtualFile>): AnalyzerDocumentCache

  /**
   * @param document The document to look up
   * @return The virtual file associated with the document
   */
  fun getFile(document: Document): VirtualFile?

  companion object {
    /**
     * @return An empty document cache.
     */
    fun empty(): AnalyzerDocumentCache = AnalyzerDocumentCacheImpl.empty(false)

    /**
     * @return An empty mutable document cache.
     */
    fun emptyMutable(): AnalyzerDocumentCache = AnalyzerDocumentCacheImpl.empty(true)
  }
}
