/*
 * Brings the stored index data and content of a file or directory up to date, or clears them when
 * a file is removed. The factory `new` returns an implementation that reads a file through the
 * file systems and compares its bytes with the stored content meta. It remaps and rewrites only
 * when the file is new or its hash or size changed. Files whose content is rewritten or dropped
 * are reported to the invalidation collector, except removals whose URL is unknown. Cancellation
 * exceptions propagate, I/O and too-big failures are dropped silently, and any other failure is
 * logged.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.util.io.FileTooBigException
import com.intellij.util.indexing.FileContentImpl
import com.intellij.util.indexing.IndexedFileImpl
import com.jetbrains.analyzer.api.AnalyzerFileSystems
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.index.AnalyzerDirectoryFileContent
import com.jetbrains.analyzer.index.FileMappings
import com.jetbrains.analyzer.index.mapFile
import java.io.IOException
import java.lang.invoke.MethodHandles
import java.util.concurrent.CancellationException

internal interface IndexUpdater {
    /**
     * When newFile is true, the stored content meta is not read and the file is always remapped
     * and stored.
     */
    fun updateFile(stableId: FileId, file: FileUrl, meta: IndexableFileTree.Meta?, newFile: Boolean = false)
    fun updateDir(stableId: FileId, file: FileUrl, meta: IndexableFileTree.Meta?, newFile: Boolean = false)

    /**
     * Only indexes and content should be cleaned at the lower level, not FileUrl mapping.
     */
    fun removeFile(stableId: FileId)

    companion object {
        private val LOG = Logger.getInstance(MethodHandles.lookup().lookupClass())

        // Receives the URLs whose stored content or index data was rewritten or cleared.
        interface InvalidatedFilesCollector {
            fun invalidated(file: FileUrl)
        }

        fun new(
            fileSystems: AnalyzerFileSystems,
            indexWriter: IndexWriter,
            contentWriter: ContentWriter,
            contentMetaReader: ContentMetaReader,
            invalidatedFilesBuilder: InvalidatedFilesCollector,
            indexerContext: AnalyzerContext,
            urlMapping: FileUrlMapping,
        ): IndexUpdater {
            return object : IndexUpdater {
                override fun updateFile(stableId: FileId, file: FileUrl, meta: IndexableFileTree.Meta?, newFile: Boolean) {
                    runCatching {
                        LOG.trace("indexing file $file, meta $meta")
                        val virtualFile = fileSystems.virtualFile(file)
                        // A missing virtual file is treated as gone: empty mappings clear its
                        // index data, its content is removed and its URL is invalidated.
                        if (virtualFile == null) {
                            indexWriter.update(stableId, FileMappings.empty, newFile)
                            contentWriter.removeContent(stableId)
                            invalidatedFilesBuilder.invalidated(file)
                        } else {
                            val bytes = virtualFile.contentsToByteArray(false)
                            // The hash alone can collide, so the size is compared as well: with
                            // equal hashes but sizes 10 and 12, the file is still rewritten.
                            val bytesHash = bytes.contentHashCode()
                            // A new file has nothing stored, so the lookup is skipped.
                            val contentMeta = if (newFile) null else contentMetaReader.contentMeta(stableId)
                            if (newFile || contentMeta == null || contentMeta.hash != bytesHash || contentMeta.size != bytes.size) {
                                val fileContent = FileContentImpl.createByContent(virtualFile, bytes)
                                (fileContent as FileContentImpl).project = indexerContext.project
                                // Only Indexable files get new index mappings; other files still
                                // have their content stored and invalidated, and their earlier
                                // index data is left as it was.
                                if (meta?.value is WorkspaceIndexableFileTree.IndexableInfo.Indexable) {
                                    indexWriter.update(stableId, mapFile(indexerContext.indexConfiguration, fileContent, fileContent.file.isDirectory), newFile)
                                }
                                // The hash is stored next to the bytes so the next call can decide
                                // whether anything changed.
                                contentWriter.storeContent(stableId, bytes, bytesHash)
                                invalidatedFilesBuilder.invalidated(file)
                            }
                        }
                    }
                        .onFailure {
                            // Cancellation is rethrown so that indexing stops; I/O and too-big
                            // errors are ignored, so whatever was written before the failure
                            // stays.
                            when (it) {
                                is ProcessCanceledException -> throw it
                                is CancellationException -> throw it
                                is FileTooBigException,
                                is IOException,
                                    -> {
                                }
                                else -> LOG.warn("could not map file $file", it)
                            }
                        }
                }

                override fun removeFile(stableId: FileId) {
                    val url = urlMapping.fileUrlOrNull(stableId)
                    // Unknown ids are detected by comparing with FileUrl.NULL rather than Kotlin
                    // null, and no URL is invalidated for them.
                    if (url == FileUrl.NULL) {
                        LOG.trace("removing unknown file $stableId")
                    }
                    else {
                        LOG.trace("removing file $url")
                        invalidatedFilesBuilder.invalidated(url)
                    }
                    // Content and index data are cleared whether or not the URL is known.
                    contentWriter.removeContent(stableId)
                    indexWriter.update(stableId, FileMappings.empty)
                }

                override fun updateDir(stableId: FileId, file: FileUrl, meta: IndexableFileTree.Meta?, newFile: Boolean) {
                    runCatching {
                        val virtualFile = fileSystems.virtualFile(file)
                        // If the directory is missing, nothing is written and its earlier index
                        // data stays.
                        if (virtualFile != null) {
                            // The source root is passed only for Indexable entries; otherwise it
                            // is null.
                            val sourceRoot = (meta?.value as? WorkspaceIndexableFileTree.IndexableInfo.Indexable)?.sourceRootUrl
                            val content = AnalyzerDirectoryFileContent(sourceRoot, IndexedFileImpl(virtualFile, null))
                            // Directories have no byte content to compare, so each call with an
                            // existing directory remaps it, without storing content or reporting
                            // an invalidation.
                            indexWriter.update(stableId, mapFile(indexerContext.indexConfiguration, content, content.file.isDirectory), newFile)
                        }
                    }.onFailure {
                        // Failures are handled the same way as in updateFile.
                        when (it) {
                            is ProcessCanceledException -> throw it
                            is CancellationException -> throw it
                            is FileTooBigException,
                            is IOException,
                                -> {
                            }
                            else -> LOG.warn("could not map dir $file", it)
                        }
                    }
                }
            }
        }
    }
}
