/*
 * Seeds a mutable entity storage with a workspace model loaded from an on-disk cache, with URLs
 * relativized according to the client's initialize parameters.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import com.jetbrains.ls.imports.api.applyChangesWithDeduplication
import com.jetbrains.lsp.protocol.InitializeParams
import kotlinx.coroutines.CoroutineScope
import java.nio.file.Path

internal class InitialUpdate(
  private val cachePath: Path,
  private val initializeParams: InitializeParams,
) {
  suspend operator fun invoke(scope: CoroutineScope, manager: VirtualFileUrlManager, storage: MutableEntityStorage) {
    // On a null load the storage stays unchanged and nothing is logged; otherwise the cached
    // entities are merged through applyChangesWithDeduplication.
    loadWorkspaceModelCache(cachePath, buildUrlRelativizer(initializeParams), manager)?.let { cache ->
      storage.applyChangesWithDeduplication(cache)
      LOG.info("Workspace model restored from cache: $cachePath")
    }
  }
}
