/*
 * Receives one forward-index entry per call: index name, file id, key bytes, value hash and
 * nullable value bytes.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.IndexName

internal interface ForwardIndexUpdateCallback {
    fun accept(indexName: IndexName<*, *>, stableId: FileId, key: ByteArray, valueHash: Long, valueBytes: ByteArray?)
}
