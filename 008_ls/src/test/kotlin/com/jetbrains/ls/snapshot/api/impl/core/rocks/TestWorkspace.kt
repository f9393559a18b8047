package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.index.IndexSerializers
import java.nio.file.Path
import org.rocksdb.RocksDB

/** Opens the workspace database the way the server does, after its start has loaded RocksDB's native library. */
internal suspend fun <T> withWorkspace(
  path: Path,
  version: Int,
  policies: Map<IndexName<*, *>, RocksDbIndex.ForwardIndexPolicy>,
  serializers: IndexSerializers,
  body: suspend (Workspace) -> T,
): T {
  RocksDB.loadLibrary()
  return Workspace.open(path, version, policies, serializers).use { body(it) }
}
