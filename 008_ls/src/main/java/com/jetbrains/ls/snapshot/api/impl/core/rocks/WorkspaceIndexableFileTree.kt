/*
 * Builds, from a list of content roots, a trie of source-root and excluded-root URLs, and tags
 * each URL with the indices of the content roots that reach it or exclude it; it then exposes this
 * as an IndexableFileTree for the indexer to walk. fromContentRoots fills the trie, the breadcrumb
 * and exclusion maps, the inclusion set and one meta per source root, and after that nothing
 * writes to them. The returned tree starts from roots() and descends with indexableChildren. Above
 * source roots it lists only trie branches plus .editorconfig; inside them it lists real directory
 * contents. File system failures are logged and treated as absent.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.analyzer.api.AnalyzerFileSystems
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.index.asInt
import com.jetbrains.ls.snapshot.api.impl.core.rocks.ContentRoot.SourceRoot
import com.jetbrains.ls.snapshot.api.impl.core.rocks.FileUrlList.FileUrlListBuilder
import fleet.fastutil.ints.Int2ObjectOpenHashMap
import fleet.fastutil.ints.IntMap
import fleet.fastutil.ints.IntOpenHashSet
import fleet.fastutil.ints.IntSet
import fleet.fastutil.ints.MutableIntSet
import fleet.fastutil.ints.containsAll

/**
 * Combines ContentRoots into a single tree (represented with [FileUrlTrie]) and builds necessary data structures,
 * needed for [IndexableFileTree] interface, which
 * allows traversing dir structure for indexing and keeping track of [SourceRoot.indexable] for each SourceRoot.
 */
class WorkspaceIndexableFileTree private constructor(
  private val trie: FileUrlTrie<Unit>,
  private val inclusions: IntSet,
  private val exclusions: IntMap<IntSet>,
  private val breadcrumbs: IntMap<IntSet>,
  private val metas: IntMap<IndexableFileTree.Meta>,
) {

  /**
   * Each call wraps the same maps in a new view; fileSystems is read only for attributes and for
   * listing real directories.
   */
  fun indexableFileTree(fileSystems: AnalyzerFileSystems): IndexableFileTree {
    return object : IndexableFileTree {
      /**
       * Only URLs that are source roots have a meta, so any other URL yields null.
       */
      override fun meta(url: FileUrl): IndexableFileTree.Meta? {
        return metas.get(url.asInt)
      }

      override fun roots(): FileUrlList {
        // With no trie roots the result is empty; otherwise top-level trie URLs are kept only if
        // some content root left a breadcrumb there and not all of those roots exclude it.
        return trie.roots()?.let { roots ->
          FileUrlList.build { res ->
            addIndexableRoots(roots, this@WorkspaceIndexableFileTree, res)
          }
        } ?: FileUrlList.empty()
      }

      override fun attributes(url: FileUrl): IndexableFileTree.Attributes? {
        // A missing file and a thrown error both give null.
        return runGuarded(url) {
          val virtualFile = fileSystems.virtualFile(url)
          if (virtualFile != null) {
            IndexableFileTree.Attributes(virtualFile.timeStamp, virtualFile.isDirectory)
          }
          else null
        }
      }

      override fun indexableChildren(directoryUrl: FileUrl): FileUrlList {
        val children = trie.children(directoryUrl) // null if we're at the leaf of content roots tree
        // Exclusion ids are recorded only for trie URLs, so below a trie leaf the real listing is
        // returned without filtering.
        if (children == null) {
          val virtualFiles = runGuarded(directoryUrl) { fileSystems.virtualFile(directoryUrl)?.children }
          if (virtualFiles != null) {
            return FileUrlList.build { res -> addChildFiles(virtualFiles, directoryUrl, res) }
          }
          else {
            return FileUrlList.empty()
          }
        }
        else if (directoryUrl.asInt in inclusions) {
          val virtualFiles = runGuarded(directoryUrl) { fileSystems.virtualFile(directoryUrl)?.children }
          if (virtualFiles != null) {
            return FileUrlList.build { res -> addChildFilesNotExcluded(virtualFiles, directoryUrl, this@WorkspaceIndexableFileTree, res) }
          }
          else {
            return FileUrlList.empty()
          }
        }
        else {
          // An ancestor of source roots lists only the trie branches leading to them, plus its own
          // .editorconfig if one exists.
          return FileUrlList.build { res ->
            addChildrenAndEditorconfig(children, directoryUrl, this@WorkspaceIndexableFileTree, fileSystems, res)
          }
        }
      }

      /**
       * Catches Throwable, logs a warning and returns null, so one unreadable file makes that
       * entry empty instead of ending the walk.
       */
      private fun <T> runGuarded(url: FileUrl, body: () -> T?): T? {
        try {
          return body()
        }
        catch (e: Throwable) {
          LOG.warn("error accessing file $url: $e")
          return null
        }
      }

      private fun addIndexableRoots(
        list: FileUrlList,
        tree: WorkspaceIndexableFileTree,
        res: FileUrlListBuilder,
      ) {
        // A trie URL that lies only on the path to an excluded root, outside every source root and
        // its ancestors, has no breadcrumb and is skipped.
        list.forEach { url ->
          if (tree.breadcrumbs.get(url.asInt) != null && !tree.isExcluded(url)) {
            res.add(url)
          }
        }
      }

      private fun addChildFiles(
        files: Array<VirtualFile>,
        url: FileUrl,
        res: FileUrlListBuilder,
      ) {
        files.forEach { file ->
          if (file.name != "." && file.name != "..") {
            res.add(url.child(file.name))
          }
        }
      }

      private fun addChildFilesNotExcluded(
        files: Array<VirtualFile>,
        url: FileUrl,
        tree: WorkspaceIndexableFileTree,
        res: FileUrlListBuilder,
      ) {
        files.forEach { file ->
          if (file.name != "." && file.name != "..") {
            val childUrl = url.child(file.name)
            if (!tree.isExcluded(childUrl))
              res.add(childUrl)
          }
        }

      }

      private fun addChildrenAndEditorconfig(
        list: FileUrlList,
        url: FileUrl,
        tree: WorkspaceIndexableFileTree,
        systems: AnalyzerFileSystems,
        res: FileUrlListBuilder,
      ) {
        addIndexableRoots(list, tree, res)
        val editorconfig = runGuarded(url) { systems.virtualFile(url)?.findChild(".editorconfig") }
        if (editorconfig != null) {
          res.add(url.child(editorconfig.name))
        }
      }
    }
  }


  private fun isExcluded(url: FileUrl): Boolean {
    // A URL is excluded only when every content root that reaches it also excludes it. With
    // breadcrumbs {0,1} and exclusions {0}, it is not excluded and is still indexed through root
    // 1. With exclusions {0,1}, it is excluded. A URL with no breadcrumb is never excluded.
    val breadcrumb = breadcrumbs[url.asInt] ?: return false
    val exclusionIds = exclusions[url.asInt]
    return exclusionIds != null && exclusionIds.containsAll(breadcrumb)
  }


  sealed interface IndexableInfo {
    data class Indexable(val sourceRootUrl: FileUrl) : IndexableInfo
    data object NotIndexable : IndexableInfo
  }


  companion object {
    private val LOG = Logger.getInstance(WorkspaceIndexableFileTree::class.java)

    fun fromContentRoots(roots: List<ContentRoot>): WorkspaceIndexableFileTree {
      val trie = FileUrlTrie.fromUrls(FileUrlList.build { builder ->
        collectRootUrls(roots, builder)
      })

      val projectUrlsBreadcrumbs = Int2ObjectOpenHashMap<MutableIntSet>()
      val exclusionsBreadcrumbs = Int2ObjectOpenHashMap<MutableIntSet>()
      val inclusions = IntOpenHashSet()

      val metas = Int2ObjectOpenHashMap<IndexableFileTree.Meta>()
      roots.forEach { root: ContentRoot ->
        root.sourceRoots.forEach { sourceRoot: SourceRoot ->
          val info = if (sourceRoot.indexable) IndexableInfo.Indexable(sourceRoot.url) else IndexableInfo.NotIndexable
          // Indexable is a data class whose hash includes the URL, so indexable roots usually get
          // distinct values while all non-indexable roots share one. A repeated source-root URL
          // keeps the last meta put.
          metas.put(sourceRoot.url.asInt, IndexableFileTree.Meta(info, info.hashCode()))
        }
      }

      // The content root's list index i is the id written into both breadcrumb and exclusion sets.
      roots.forEachIndexed { i: Int, root: ContentRoot ->

        // add excluded urls to the set of exclusions
        root.excludedRoots.forEach { excluded: FileUrl ->
          trie.traverse(excluded) { url ->
            addIdToUrl(exclusionsBreadcrumbs, url, i)
          }
        }
      }

      roots.forEachIndexed { i: Int, root: ContentRoot ->

        root.sourceRoots.forEach { sourceRoot: SourceRoot ->
          // add all parents from the source root to the project url set
          var parentUrl: FileUrl? = sourceRoot.url
          // Walks up to the file system root so that every ancestor records root i; this lets
          // roots() and isExcluded accept the directories on the way down.
          while (parentUrl != null) {
            addIdToUrl(projectUrlsBreadcrumbs, parentUrl, i)
            parentUrl = parentUrl.parent
          }

          trie.traverse(sourceRoot.url) { url ->
            // add url to the project set unconditionally
            addIdToUrl(projectUrlsBreadcrumbs, url, i)

            // add inclusion only when this url is not excluded for the same content root
            if (!exclusionsBreadcrumbs.containsId(url, i)) {
              inclusions.add(url.asInt)
            }
          }
        }
      }

      return WorkspaceIndexableFileTree(
        trie = trie,
        inclusions = inclusions,
        breadcrumbs = projectUrlsBreadcrumbs,
        exclusions = exclusionsBreadcrumbs,
        metas = metas)
    }

    private fun addIdToUrl(
      map: Int2ObjectOpenHashMap<MutableIntSet>,
      url: FileUrl,
      id: Int,
    ) {
      // Creates the set on first use; adding an id twice has no effect.
      val indices = map.getOrPut(url.asInt) { IntOpenHashSet() }
      indices.add(id)
    }

    private fun Int2ObjectOpenHashMap<MutableIntSet>.containsId(url: FileUrl, id: Int): Boolean {
      return this[url.asInt]?.contains(id) ?: false
    }

    private fun collectRootUrls(contentRoots: List<ContentRoot>, urls: FileUrlListBuilder) {
      contentRoots.forEach { root ->
        root.sourceRoots.forEach { sourceRoot ->
          urls.add(sourceRoot.url)
        }

        // Excluded URLs enter the trie too, so an exclusion nested in a source root becomes a trie
        // node where listing is filtered.
        root.excludedRoots.forEach { excluded ->
          urls.add(excluded)
        }
      }
    }
  }

}
