/*
 * Turns an optional indexing duration into a statistics report string.
 */
package com.jetbrains.ls.snapshot.api.impl.core

interface RocksDbStatisticsReporter {
  fun rocksDbStatisticsReport(indexingElapsedMicros: Long?): String
}
