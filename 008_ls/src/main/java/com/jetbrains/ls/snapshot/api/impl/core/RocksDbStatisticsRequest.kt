/*
 * Declares the typed request that sends report parameters and returns the report as a plain
 * string.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.lsp.protocol.RequestType
import kotlinx.serialization.builtins.serializer

/**
 * Errors have no payload because the error type is Unit.
 */
val RocksDbStatisticsReportRequest = RequestType<RocksDbStatisticsReportParams, String, Unit>(
  method = "intellij/rocksDbStatisticsReport",
  paramsSerializer = RocksDbStatisticsReportParams.serializer(),
  resultSerializer = String.serializer(),
  errorSerializer = Unit.serializer(),
)
