/*
 * Keeps each open document's text and version in persistent maps, alongside a trie of their URLs
 * and a cache of derived mappings. Every edit (upsert, remove, applyChanges) returns a new copy
 * and leaves the receiver untouched. The trie is rebuilt only when the set of open URLs changes.
 * The cache is invalidated for the touched URL against the trie the new state will hold. The index
 * is built lazily on the first index call and kept on that instance; it is a body property, so
 * each copy starts without one and builds its own.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import andel.text.Text
import andel.text.replaceOperation

import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot
import com.jetbrains.analyzer.index.InMemoryIndex
import com.jetbrains.lsp.protocol.TextDocumentContentChangeEvent

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf

/** Persistent state for documents. */
internal data class DocumentsState(
  val textByFileUrl: PersistentMap<FileUrl, Text>,
  val versionByFileUrl: PersistentMap<FileUrl, Int>,
  val openDocumentTrie: FileUrlTrie<Unit>,
  val mappingsCache: DocumentMappingsCache,
) {
  /**
   * Volatile so an index built on one thread is visible to others; threads racing on a null field
   * may each build one, and the last write wins.
   */
  @Volatile
  private var indexState: InMemoryIndex? = null

  /**
   * Returns the stored index or builds it inside indexer.bind from this state's texts, trie and
   * cache.
   */
  fun index(indexer: AnalyzerContext, workspaceModel: WorkspaceModelSnapshot): InMemoryIndex = indexState
                                                                                               ?: indexer.bind {
                                                                                                 buildIndex(
                                                                                                   indexer,
                                                                                                   workspaceModel,
                                                                                                   textByFileUrl,
                                                                                                   openDocumentTrie,
                                                                                                   mappingsCache
                                                                                                 )
                                                                                               }
                                                                                                 .also {
                                                                                                   // Stored so later calls on this same state instance
                                                                                                   // skip the build.
                                                                                                   indexState = it
                                                                                                 }

  fun upsert(
    fileUrl: FileUrl,
    fileText: String,
    version: Int,
    languageId: String,
  ): DocumentsState {
    val text = Text.fromString(fileText)
    val nextTextByFileUrl = textByFileUrl.put(fileUrl, text)
    // Replacing the text of an already open URL leaves the URL set unchanged, so the existing trie
    // is reused; only a new URL forces a rebuild.
    val nextOpenDocumentTrie =
      if (textByFileUrl.containsKey(fileUrl)) openDocumentTrie else buildOpenDocumentTrie(nextTextByFileUrl)
    return copy(
      textByFileUrl = nextTextByFileUrl,
      versionByFileUrl = versionByFileUrl.put(fileUrl, version),
      openDocumentTrie = nextOpenDocumentTrie,
      mappingsCache = mappingsCache.invalidate(fileUrl, nextOpenDocumentTrie),
    )
  }

  fun remove(fileUrl: FileUrl): DocumentsState {
    // An unknown URL returns this same instance, keeping its cached index.
    if (!textByFileUrl.containsKey(fileUrl)) return this
    val nextTextByFileUrl = textByFileUrl.remove(fileUrl)
    // Removal always rebuilds the trie from the remaining keys.
    val nextOpenDocumentTrie = buildOpenDocumentTrie(nextTextByFileUrl)
    return copy(
      textByFileUrl = nextTextByFileUrl,
      versionByFileUrl = versionByFileUrl.remove(fileUrl),
      openDocumentTrie = nextOpenDocumentTrie,
      mappingsCache = mappingsCache.invalidate(fileUrl, nextOpenDocumentTrie),
    )
  }

  fun applyChanges(fileUrl: FileUrl, changes: List<TextDocumentContentChangeEvent>): DocumentsState {
    // Changes to a document that isn't open are dropped.
    val text = textByFileUrl[fileUrl] ?: return this
    // A single mutable view is used, so each change's range is resolved against the text left by
    // the previous changes.
    val textView = text.mutableView()
    changes.forEach { change ->
      val start = change.range?.start?.toOffset(textView) ?: 0
      val end = change.range?.end?.toOffset(textView) ?: textView.charCount
      textView.edit(textView.replaceOperation(start, end, change.text))
    }
    val nextText = textView.text()
    return copy(
      textByFileUrl = textByFileUrl.put(fileUrl, nextText),
      versionByFileUrl = versionByFileUrl.put(fileUrl, (versionByFileUrl[fileUrl] ?: 0) + 1),
      mappingsCache = mappingsCache.invalidate(fileUrl, openDocumentTrie),
    )
  }

  /** Drops derived document caches without changing open document state. */
  fun dropCaches(): DocumentsState = copy(
    mappingsCache = DocumentMappingsCache.new(),
  )

  companion object {
    fun new(): DocumentsState =
      DocumentsState(
        persistentHashMapOf(),
        persistentHashMapOf(),
        FileUrlTrie.empty(),
        DocumentMappingsCache.new(),
      )
  }
}
