package com.jetbrains.ls.snapshot.api.impl.core.rocks

internal interface ForwardIndexUpdateCallback {
    /**
     * valueBytes may be null while valueHash is still given.
     */
    fun accept(indexName: String, stableId: FileId, key: ByteArray, valueHash: Long, valueBytes: ByteArray?)
}
