/*
 * Saves and restores the workspace model's entity store as a cache file in an index directory. A
 * URL relativizer built from the LSP initialize parameters makes stored URLs relative to the
 * workspace roots. Saving and loading build the same kind of serializer from the entity types
 * resolver, a URL manager and a relativizer. Saving writes to a temp file and then moves it over
 * the cache. Loading returns null whenever the cache is absent, unreadable or incompatible.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.SerializationResult
import com.intellij.platform.workspace.storage.impl.serialization.EntityStorageSerializerImpl
import com.intellij.platform.workspace.storage.impl.url.UrlRelativizerImpl
import com.intellij.platform.workspace.storage.url.UrlRelativizer
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot
import com.jetbrains.ls.api.core.util.toLspUri
import com.jetbrains.ls.api.core.util.toPath
import com.jetbrains.lsp.protocol.InitializeParams
import java.lang.invoke.MethodHandles
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import kotlin.io.path.createDirectories
import kotlin.io.path.createTempFile
import kotlin.io.path.deleteIfExists
import kotlin.io.path.exists
import kotlin.io.path.moveTo

const val WORKSPACE_MODEL_CACHE_FILE_NAME = "workspace-model.cache"

/**
 * Base paths come from workspace folders first, else rootUri, else rootPath, and each is
 * registered under WORKSPACE_<index>, so two folders give WORKSPACE_0 and WORKSPACE_1; with none
 * of them set, no base path is added.
 */
fun buildUrlRelativizer(initializeParams: InitializeParams): UrlRelativizerImpl {
  val relativizer = UrlRelativizerImpl()
  val basePaths = initializeParams.workspaceFolders?.map { it.uri }
                  ?: initializeParams.rootUri?.let { listOf(it.uri) }
                  ?: initializeParams.rootPath?.let { listOf(Path.of(it).toLspUri()) }
  basePaths?.map { it.toPath() }?.forEachIndexed { index, path ->
    relativizer.addBasePathWithProtocols("WORKSPACE_$index", path.toString())
  }
  return relativizer
}

internal fun saveWorkspaceModelCache(
  snapshot: WorkspaceModelSnapshot,
  indexDir: Path,
  urlRelativizer: UrlRelativizer,
) {
  val serializer = EntityStorageSerializerImpl(
    PluginAwareEntityTypesResolver,
    snapshot.virtualFileUrlManager,
    urlRelativizer,
    "",
  )
  indexDir.createDirectories()
  // Writing into a temp file in the same directory keeps a partial write from replacing an
  // existing cache.
  val tempFile = createTempFile(indexDir, WORKSPACE_MODEL_CACHE_FILE_NAME, ".tmp")
  try {
    when (val result = serializer.serializeCache(tempFile, snapshot.entityStore)) {
      is SerializationResult.Success -> {
        val cacheFile = indexDir.resolve(WORKSPACE_MODEL_CACHE_FILE_NAME)
        try {
          tempFile.moveTo(cacheFile, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
        }
        catch (_: AtomicMoveNotSupportedException) {
          // This fallback is used when the file system rejects an atomic move, and it still
          // overwrites any existing cache.
          tempFile.moveTo(cacheFile, overwrite = true)
        }
        // shr 10 divides the byte size by 1024, so 5120 bytes logs as 5 K.
        LOG.info("Workspace model cache saved (${result.size shr 10} K)")
      }
      is SerializationResult.Fail -> {
        LOG.warn("Failed to serialize workspace model cache", result.problem)
      }
    }
  }
  finally {
    // After a successful move the temp file no longer exists, so this only removes leftovers from
    // a failed serialization or move.
    tempFile.deleteIfExists()
  }
}

internal fun loadWorkspaceModelCache(
  cachePath: Path,
  urlRelativizer: UrlRelativizer,
  virtualFileUrlManager: VirtualFileUrlManager,
): MutableEntityStorage? {
  // A missing cache returns null without logging anything.
  if (!cachePath.exists()) {
    return null
  }
  val serializer = EntityStorageSerializerImpl(
    PluginAwareEntityTypesResolver,
    virtualFileUrlManager,
    urlRelativizer,
    "",
  )
  val result = serializer.deserializeCache(cachePath)
  if (result.isFailure) {
    LOG.warn("Failed to deserialize workspace model cache", result.exceptionOrNull())
    return null
  }
  // A successful result with no storage is logged as a format mismatch and also gives null, so
  // callers see null for every unusable cache.
  return result.getOrNull().also {
    if (it == null) {
      LOG.info("Workspace model cache not loaded (format mismatch)")
    }
    else {
      LOG.info("Workspace model cache loaded successfully")
    }
  }
}
