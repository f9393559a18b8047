/*
 * Builds the in-memory index by walking the open-document trie from each root. Open documents are
 * mapped as files and inner nodes as directories, with results reused through the mappings cache.
 * All results are collected into one map for InMemoryIndex.fromMappings. The file also builds that
 * trie and converts protocol positions into text offsets.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import andel.text.Text
import andel.text.TextView
import andel.text.charSequence
import andel.text.line

import com.intellij.openapi.application.runReadActionBlocking
import com.intellij.testFramework.LightVirtualFile
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot
import com.jetbrains.analyzer.bootstrap.mapDirectory
import com.jetbrains.analyzer.bootstrap.mapFile
import com.jetbrains.analyzer.filesystem.FileUrlVirtualFile
import com.jetbrains.analyzer.index.FileMappings
import com.jetbrains.analyzer.index.InMemoryIndex
import com.jetbrains.lsp.protocol.Position

import kotlinx.collections.immutable.PersistentMap

private const val FILE_SCHEMA: String = "file"

internal fun buildIndex(
  indexer: AnalyzerContext,
  workspaceModel: WorkspaceModelSnapshot,
  textByFileUrl: PersistentMap<FileUrl, Text>,
  openDocumentTrie: FileUrlTrie<Unit>,
  mappingsCache: DocumentMappingsCache,
): InMemoryIndex {
  // A null roots result leaves the map empty, giving an index with no mappings.
  val mappedDocuments = buildMap<FileUrl, FileMappings> {
    openDocumentTrie.roots()?.forEach { rootUrl ->
      indexDocumentTree(this, indexer, workspaceModel, textByFileUrl, openDocumentTrie, mappingsCache, rootUrl, null)
    }
  }
  return InMemoryIndex.fromMappings(indexer.indexConfiguration, mappedDocuments)
}

private fun indexDocumentTree(
  mappedDocuments: MutableMap<FileUrl, FileMappings>,
  indexer: AnalyzerContext,
  workspaceModel: WorkspaceModelSnapshot,
  textByFileUrl: PersistentMap<FileUrl, Text>,
  openDocumentTrie: FileUrlTrie<Unit>,
  mappingsCache: DocumentMappingsCache,
  fileUrl: FileUrl,
  inheritedSourceRootUrl: FileUrl?,
) {
  val text = textByFileUrl[fileUrl]
  // An open document is a leaf here: it is mapped and the walk returns, so trie children under its
  // URL are not visited.
  if (text != null) {
    mappingsCache.mappings(fileUrl) { mapDocument(indexer, fileUrl, text) }
      ?.let { mappedDocuments.put(fileUrl, it) }
    return
  }
  // Not an open document: an inner trie node, indexed as a directory and then descended into
  val directory = FileUrlVirtualFile(fileUrl)
  // The source root is looked up under a read action only where no ancestor found one, and is then
  // passed down so descendants reuse it.
  val sourceRootUrl = inheritedSourceRootUrl ?: runReadActionBlocking {
    workspaceModel.findSourceRoot(directory)
  }
  val indexDirectory = LightVirtualDirectory(directory)
  mappingsCache.mappings(fileUrl) { indexer.mapDirectory(indexDirectory, sourceRootUrl) }
    ?.let { mappedDocuments.put(fileUrl, it) }
  // A null children result ends this branch.
  openDocumentTrie.children(fileUrl)?.forEach { childUrl ->
    indexDocumentTree(mappedDocuments, indexer, workspaceModel, textByFileUrl, openDocumentTrie, mappingsCache, childUrl, sourceRootUrl)
  }
}

internal fun buildOpenDocumentTrie(textByFileUrl: PersistentMap<FileUrl, Text>): FileUrlTrie<Unit> {
  // Built from every key of the text map.
  return FileUrlTrie.fromUrls(FileUrlList.build { urls -> textByFileUrl.keys.forEach(urls::add) })
}

private fun mapDocument(indexer: AnalyzerContext, fileUrl: FileUrl, text: Text): FileMappings? {
  // Only "file" URLs are mapped; any other schema yields null and is skipped.
  return when (fileUrl.schema) {
    // Maps the in-memory text, not what is on disk, so unsaved edits are indexed.
    FILE_SCHEMA -> indexer.mapFile(LightVirtualFile(fileUrl.name, text.view().charSequence()))
    else -> null
  }
}

/**
 * Adds the character count directly to the line start, so a position with line 2, character 4 on a
 * line starting at offset 30 gives 34; a character past the line's end is clamped to the line's end
 * (before its line break).
 */
internal fun Position.toOffset(textView: TextView): Int {
  val start = textView.lineStartOffset(line.line)
  // The next line's start bounds this line, and trailing CR/LF are trimmed so the clamp stops
  // before the line break.
  return start + minOf(character, textView.string(start, textView.lineStartOffset((line + 1).line)).trimEnd('\r', '\n').length)
}
