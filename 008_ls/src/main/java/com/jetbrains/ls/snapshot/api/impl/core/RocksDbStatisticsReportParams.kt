/*
 * Holds the optional indexing duration, in microseconds, for a statistics report.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import kotlinx.serialization.Serializable

@Serializable
data class RocksDbStatisticsReportParams(
  val indexingElapsedMicros: Long? = null,
)
