/*
 * Wraps a base FileIndex so that document edits and file-system changes show up in queries without
 * rebuilding it. The mark methods only record the latest change per FileUrl in pending, under the
 * write lock. Every query method first calls flushPending. That maps each recorded file through
 * AnalyzerContext.current, writes all results into mutableOverlay in one update, and then answers
 * from mergedIndex. Mapping work is thus deferred until a query needs it.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile
import com.jetbrains.analyzer.api.FileIndex
import com.jetbrains.analyzer.api.FileMapping
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.filesystem.FileUrlVirtualFile
import com.jetbrains.analyzer.index.FileMappings
import com.jetbrains.analyzer.index.InMemoryIndex
import com.jetbrains.analyzer.index.IndexConfiguration
import com.jetbrains.analyzer.index.overlayWith
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

internal class MutableFileIndex(
    fileIndex: FileIndex,
    configuration: IndexConfiguration,
) : FileIndex {
    private val mutableOverlay: InMemoryIndex = InMemoryIndex.empty(configuration)
    /**
     * All queries read through this combination of the base index and the overlay; only the
     * overlay is changed by this class.
     */
    private val mergedIndex = fileIndex.overlayWith(mutableOverlay)

    private val lock = ReentrantReadWriteLock()
    /**
     * Holds one entry per FileUrl: a later mark replaces an earlier one, so marking a file dirty
     * and then removed leaves only a Removed update.
     */
    private val pending = HashMap<FileUrl, PendingUpdate>()

    private sealed class PendingUpdate {
        // Keeps the Document rather than its text, so the text is read when pending is flushed,
        // not when the file is marked.
        data class Doc(val document: Document) : PendingUpdate()
        data class Fs(val virtualFile: VirtualFile) : PendingUpdate()
        data object Removed : PendingUpdate()
    }

    private fun flushPending() {
        // This read-locked check skips the write lock when nothing is pending. The read lock is
        // released before the write lock is taken, because a read lock cannot be upgraded.
        if (lock.read { pending.isNotEmpty() }) {
            // pending may be already empty by the time we acquire the write lock, so check again
            lock.write {
                if (pending.isNotEmpty()) {
                    val current = AnalyzerContext.current
                    val updates = LinkedHashMap<FileUrl, FileMappings>()

                    for ((fileUrl, update) in pending) {
                        val mappings = when (update) {
                            is PendingUpdate.Doc -> {
                                // The text is mapped as an in-memory file named after the URL, so
                                // the index sees the document's current, possibly unsaved,
                                // content.
                                val lightVirtualFile = LightVirtualFile(fileUrl.name, update.document.charsSequence)
                                current.mapFile(lightVirtualFile)
                            }
                            is PendingUpdate.Fs -> {
                                if (update.virtualFile.isDirectory) {
                                    current.mapDirectory(update.virtualFile)
                                } else {
                                    // A non-directory file with no Document gets empty mappings,
                                    // the same as a removed file.
                                    FileDocumentManager.getInstance().getDocument(update.virtualFile)?.let {
                                        val lightVirtualFile = LightVirtualFile(fileUrl.name, it.charsSequence)
                                        current.mapFile(lightVirtualFile)
                                    } ?: FileMappings.empty
                                }
                            }
                            PendingUpdate.Removed -> {
                                FileMappings.empty
                            }
                        }

                        updates[fileUrl] = mappings
                    }
                    // The overlay changes only after every pending entry has been mapped; if a
                    // mapping throws, pending is left intact and the next query retries all of it.
                    mutableOverlay.update(updates)
                    pending.clear()
                }
            }
        }
    }

    fun markDirty(fileUrl: FileUrl, document: Document) = lock.write {
        pending[fileUrl] = PendingUpdate.Doc(document)
    }

    fun markCreatedOrChanged(virtualFile: VirtualFile) {
        // Files without a FileUrl cannot be keyed in pending and are ignored.
        if (virtualFile !is FileUrlVirtualFile) return
        lock.write {
            pending[virtualFile.fileUrl] = PendingUpdate.Fs(virtualFile)
        }
    }

    fun markRemoved(virtualFile: VirtualFile) {
        if (virtualFile !is FileUrlVirtualFile) return
        markRemoved(virtualFile.fileUrl)
    }

    fun markRemoved(fileUrl: FileUrl) = lock.write {
        pending[fileUrl] = PendingUpdate.Removed
    }

    override fun <K : Any, V> fileMapping(indexName: IndexName<K, V>, key: K, fileUrl: FileUrl): FileMapping<V>? {
        flushPending()
        return mergedIndex.fileMapping(indexName, key, fileUrl)
    }

    override fun <K : Any> filesByKey(indexName: IndexName<K, *>, key: K): Sequence<FileUrl> {
        flushPending()
        return mergedIndex.filesByKey(indexName, key)
    }

    override fun <K : Any, V> mappingsByKey(indexName: IndexName<K, V>, key: K, filter: (FileUrl) -> Boolean): Sequence<FileMapping<V>> {
        flushPending()
        return mergedIndex.mappingsByKey(indexName, key, filter)
    }

    override fun <K : Any, V> valuesByKey(indexName: IndexName<K, V>, key: K, filter: (FileUrl) -> Boolean): Sequence<V> {
        flushPending()
        return mergedIndex.valuesByKey(indexName, key, filter)
    }

    override fun <K, V> listKeys(indexName: IndexName<K, V>): Sequence<K> {
        flushPending()
        return mergedIndex.listKeys(indexName)
    }

    override fun <K, V> getFileData(indexName: IndexName<K, V>, fileUrl: FileUrl): Map<K, V> {
        flushPending()
        return mergedIndex.getFileData(indexName, fileUrl)
    }
}
