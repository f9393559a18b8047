/*
 * Keeps each file's index mappings in a forward map keyed by the file's int id and mirrors them
 * into an inverted index, so lookups can go from a key to files. The update method changes both
 * structures under a write lock, and every query reads under a read lock. Key queries find
 * candidate files through the inverted index, then read each file's values from the forward map.
 * Query results are copied into lists before the lock is released.
 */
package com.jetbrains.analyzer.index

import com.jetbrains.analyzer.api.FileMapping
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.api.IndexOverlay
import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class InMemoryIndex(
    private val invertedIndex: InvertedIndex,
) : IndexOverlay {

    private val lock = ReentrantReadWriteLock()
    /**
     * This is a linked map, so it keeps insertion order, and a re-updated file moves to the end
     * because update removes it and puts it back.
     */
    private val forwardIndex = Int2ObjectLinkedOpenHashMap<FileMappings>()

    fun update(updates: Map<FileUrl, FileMappings>) {
        lock.write {
            updates.forEach { (fileUrl, changes) ->
                val forwardIndexRecord = forwardIndex.remove(fileUrl.asInt)
                invertedIndex.updateFile(
                    fileUrl,
                    changes.indexes.map { (key, value) -> key to value },
                    forwardIndexRecord?.indexes?.map { (key, value) -> key to value } ?: emptyList(),
                )
                forwardIndex[fileUrl.asInt] = changes
            }
        }
    }

    override fun containsFile(file: FileUrl): Boolean = lock.read { forwardIndex.containsKey(file.asInt) }

    @Suppress("UNCHECKED_CAST")
    override fun <K, V> getFileData(
        indexName: IndexName<K, V>,
        fileUrl: FileUrl,
    ): Map<K, V> = lock.read { forwardIndex[fileUrl.asInt]?.indexes?.get(indexName) as Map<K, V>? ?: mapOf() }

    @Suppress("UNCHECKED_CAST")
    override fun <K : Any, V> fileMapping(indexName: IndexName<K, V>, key: K, fileUrl: FileUrl): FileMapping<V>? =
        lock.read {
            val records = forwardIndex[fileUrl.asInt]?.indexes?.get(indexName) as Map<K, V>? ?: return null
            return when(val value = records[key]) {
                // A key stored with a null value still yields a FileMapping with a null mapping,
                // while an absent key yields null; containsKey tells the two apart.
                null -> when {
                    records.containsKey(key) -> FileMapping(fileUrl, null as V)
                    else -> null
                }

                else -> FileMapping(fileUrl, value)
            }
        }

    // Results are copied into a list while the read lock is held.
    override fun <K : Any> filesByKey(indexName: IndexName<K, *>, key: K): Sequence<FileUrl> =
        lock.read { invertedIndex.filesByKey(indexName, key).toList().asSequence() }

    override fun <K : Any, V> mappingsByKey(
        indexName: IndexName<K, V>,
        key: K,
        filter: (FileUrl) -> Boolean,
    ): Sequence<FileMapping<V>> =
        lock.read {
            // The filter runs before each forward lookup, and files whose record lacks the key are
            // dropped by mapNotNull. The nested fileMapping call takes the read lock again, which
            // the reentrant lock allows.
            invertedIndex.filesByKey(indexName, key)
                .filter(filter)
                .mapNotNull { fileMapping<K, V>(indexName, key, it) }
                .toList()
                .asSequence()
        }

    override fun <K : Any, V> valuesByKey(
        indexName: IndexName<K, V>,
        key: K,
        filter: (FileUrl) -> Boolean,
    ): Sequence<V> =
        lock.read {
            invertedIndex.filesByKey(indexName, key)
                .filter(filter)
                .mapNotNull { fileMapping<K, V>(indexName, key, it) }
                .map { it.mapping }
                .toList()
                .asSequence()
        }

    @Suppress("UNCHECKED_CAST")
    override fun <K, V> listKeys(indexName: IndexName<K, V>): Sequence<K> =
        lock.read {
            invertedIndex.files<K>(indexName)
                .flatMap { (forwardIndex[it.asInt]?.indexes?.get(indexName)?.keys as Set<K>?)?.asSequence() ?: emptySequence() }
                .toList()
                .asSequence()
        }

    companion object {
        fun empty(configuration: IndexConfiguration): InMemoryIndex =
            InMemoryIndex(InvertedIndex(configuration.version, configuration.indexSerializers))

        fun fromMappings(
            configuration: IndexConfiguration,
            mappedFiles: Map<FileUrl, FileMappings>
        ): InMemoryIndex =
            InMemoryIndex(
                InvertedIndex(configuration.version, configuration.indexSerializers)
            ).also { it.update(mappedFiles) }
    }
}
