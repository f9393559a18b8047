/*
 * Holds one immutable snapshot of a workspace's caches, open documents and components, and changes
 * it only by returning modified copies through the data class copy. Fields a method does not name
 * carry over to the new snapshot unchanged, so a caller must keep the returned value and not the
 * receiver. dropCaches resets every cache at once, invalidate trims them for specific files, and
 * the document methods touch only the documents state.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.bootstrap.AnalyzerDocumentCache
import com.jetbrains.analyzer.bootstrap.AnalyzerPsiCache
import com.jetbrains.analyzer.bootstrap.AnalyzerPsiCacheImpl
import com.jetbrains.analyzer.bootstrap.CachePolicy
import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot
import com.jetbrains.analyzer.filesystem.FileUrlVirtualFile
import com.jetbrains.ls.snapshot.api.impl.core.InMemoryGistStorage
import com.jetbrains.ls.snapshot.api.impl.core.MappingsCache
import com.jetbrains.ls.snapshot.api.impl.core.WorkspaceComponents
import com.jetbrains.ls.snapshot.api.impl.core.WorkspaceEvent
import com.jetbrains.lsp.protocol.TextDocumentContentChangeEvent

internal data class TransientState internal constructor(
  val fileIdMapping: LSMFileIdMapping,
  val workspaceModel: WorkspaceModelSnapshot,
  val psiCache: AnalyzerPsiCache,
  val documentCache: AnalyzerDocumentCache,
  val gistStorage: InMemoryGistStorage,
  val mappingsCache: MappingsCache,
  val documents: DocumentsState,
  val components: WorkspaceComponents,
) {
  /**
   * Replaces each cache with a fresh empty one and tells the components about low memory;
   * documents stay open but drop their own caches, while fileIdMapping and workspaceModel carry
   * over.
   */
  fun dropCaches(): TransientState {
    return copy(
      psiCache = AnalyzerPsiCacheImpl.empty { CachePolicy.SHARED },
      documentCache = AnalyzerDocumentCache.empty(),
      gistStorage = InMemoryGistStorage(),
      mappingsCache = MappingsCache.new(),
      documents = documents.dropCaches(),
      components = components.handleEvent(WorkspaceEvent.LowMemory),
    )
  }

  /**
   * Documents are left out of the copy, so open editor text survives invalidation; an empty list
   * still yields a new snapshot and still sends an InvalidateFiles event.
   */
  fun invalidate(fileUrls: List<FileUrl>): TransientState {
    // The same virtual file list and url list are shared by all invalidated caches
    val virtualFiles = fileUrls.map { FileUrlVirtualFile(it) }.toList()
    val fileUrlList = FileUrlList.fromList(fileUrls)
    return copy(
      psiCache = psiCache.invalidate(virtualFiles),
      documentCache = documentCache.invalidate(virtualFiles),
      gistStorage = gistStorage.invalidate(fileUrls),
      mappingsCache = mappingsCache.invalidate(fileUrlList),
      components = components.handleEvent(WorkspaceEvent.InvalidateFiles(fileUrlList)),
    )
  }

  fun upsertDocument(fileUrl: FileUrl, fileText: String, version: Int, languageId: String): TransientState {
    return copy(
      documents = documents.upsert(fileUrl, fileText, version, languageId),
    )
  }

  fun removeDocument(fileUrl: FileUrl): TransientState {
    return copy(
      documents = documents.remove(fileUrl),
    )
  }

  /**
   * Only documents is replaced here, so no cache entry for fileUrl is invalidated by this call.
   */
  fun applyDocumentChanges(fileUrl: FileUrl, changes: List<TextDocumentContentChangeEvent>): TransientState {
    return copy(
      documents = documents.applyChanges(fileUrl, changes),
    )
  }

}
