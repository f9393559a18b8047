package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.index.IndexSerializers
import java.nio.file.Path
import org.rocksdb.RocksDB

/** Opens the workspace database as the server does, once its start has loaded RocksDB's native library. */
internal suspend fun <T> withWorkspace(
  path: Path,
  policies: Map<IndexName<*, *>, RocksDbIndex.ForwardIndexPolicy> = emptyMap(),
  serializers: IndexSerializers = IndexSerializers(emptyMap()),
  body: suspend (Workspace) -> T,
): T {
  // The native library must be loaded before any RocksDB object is made.
  RocksDB.loadLibrary()
  // use closes the workspace even when body throws.
  return Workspace.open(path, 1, policies, serializers).use { body(it) }
}
