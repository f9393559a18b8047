/*
 * Groups the seven RocksDB column family handles so that callers can pass them around as one
 * value.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import org.rocksdb.ColumnFamilyHandle

class RocksDbColumnFamilies(
    val schema: ColumnFamilyHandle,
    val forward: ColumnFamilyHandle,
    val bulkForward: ColumnFamilyHandle,
    val inverted: ColumnFamilyHandle,
    val invertedKeys: ColumnFamilyHandle,
    val fileTree: ColumnFamilyHandle,
    val contents: ColumnFamilyHandle,
)
