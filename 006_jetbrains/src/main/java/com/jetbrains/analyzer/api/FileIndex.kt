package com.jetbrains.analyzer.api

/**
 * The result of index analysis.
 */
interface FileIndex {

    /**
     * Returns the value associated with the pair (key || fileUrl).
     * It can be null if this record was not present in the index.
     */
    fun <K : Any, V> fileMapping(indexName: IndexName<K, V>, key: K, fileUrl: FileUrl): FileMapping<V>?

    /**
     * Returns the files associated with the key in the [indexName] index.
     */
    fun <K : Any> filesByKey(indexName: IndexName<K, *>,  key: K): Sequence<FileUrl>

    /**
     * Returns the values and files, associated with [key] in [indexName] index.
     * Only values satisfying the [filter] predicate are included.
     */
    fun <K : Any, V> mappingsByKey(indexName: IndexName<K, V>, key: K, filter: (FileUrl) -> Boolean): Sequence<FileMapping<V>>

    /**
     * Returns the values associated with [key] in [indexName] index.
    * Only values satisfying the [filter] predicate are included.
     */
    fun <K : Any, V> valuesByKey(indexName: IndexName<K, V>, key: K, filter:  (FileUrl) -> Boolean): Sequence<V>

    /**
     * Returns the keys used in [indexName] index.
     */
    fun <K, V> listKeys(indexName: IndexName<K, V>): Sequence<K>

    /**
     * Returns the data for the [fileUrl], created by index [indexName].
     */
    fun <K, V> getFileData(indexName: IndexName<K, V>, fileUrl: FileUrl): Map<K, V>

    companion object {
        val Empty: FileIndex = object : FileIndex {
            override fun <K : Any, V> fileMapping(indexName: IndexName<K, V>,  key: K, fileUrl: FileUrl): FileMapping<V>? {
                return null
            }

            override fun <K : Any> filesByKey(indexName: IndexName<K, *>,  key: K): Sequence<FileUrl> {
                return emptySequence()
            }

            override fun <K : Any, V> mappingsByKey(indexName: IndexName<K, V>, key: K, filter: (FileUrl) -> Boolean): Sequence<FileMapping<V>> {
                return emptySequence()
            }

            override fun <K : Any, V> valuesByKey(indexName: IndexName<K, V>, key: K, filter: (FileUrl) -> Boolean): Sequence<V> {
                return emptySequence()
            }

            override fun <K, V> listKeys(indexName: IndexName<K, V>): Sequence<K> {
                return emptySequence()
            }

            override fun <K, V> getFileData(indexName: IndexName<K, V>, fileUrl: FileUrl): Map<K, V> {
                return emptyMap()
            }
        }

        // Use where the index must never be consulted; any call fails fast instead of quietly
        // answering as if the index were empty.
        val throwing: FileIndex = object : FileIndex {
            // Declaring Nothing as the return type narrows the interface's result type, which
            // Kotlin allows for overrides, since the call never returns.
            override fun <K : Any, V> fileMapping(indexName: IndexName<K, V>,  key: K, fileUrl: FileUrl): Nothing {
                unsupported()
            }

            override fun <K : Any> filesByKey(indexName: IndexName<K, *>,  key: K): Nothing {
                unsupported()
            }

            override fun <K : Any, V> mappingsByKey(indexName: IndexName<K, V>, key: K, filter: (FileUrl) -> Boolean): Nothing {
                unsupported()
            }

            // Keeps the interface's Sequence<V> return type where its siblings narrow to Nothing;
            // both compile, and the call throws either way.
            override fun <K : Any, V> valuesByKey(indexName: IndexName<K, V>, key: K, filter: (FileUrl) -> Boolean): Sequence<V> {
                unsupported()
            }

            override fun <K, V> listKeys(indexName: IndexName<K, V>): Nothing {
                unsupported()
            }

            override fun <K, V> getFileData(indexName: IndexName<K, V>, fileUrl: FileUrl): Nothing {
                unsupported()
            }

            // Shared by every override so all of them throw the same
            // UnsupportedOperationException.
            private fun unsupported(): Nothing {
                throw UnsupportedOperationException("index is not supposed to be used")
            }
        }
    }
}
