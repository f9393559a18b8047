package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.AnalyzerFileSystems
import com.jetbrains.analyzer.api.AnalyzerProjectConfig
import com.jetbrains.analyzer.api.FileIndex
import com.jetbrains.analyzer.api.FileTree
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.ThrowingGistStorage
import com.jetbrains.analyzer.api.defaultPluginSet
import com.jetbrains.analyzer.api.withAnalyzer
import com.jetbrains.analyzer.api.withProject
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.AnalyzerDocumentCache
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.analyzer.bootstrap.AnalyzerPsiCacheImpl
import com.jetbrains.analyzer.bootstrap.CachePolicy
import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot
import com.jetbrains.analyzer.filewatcher.FileWatcher.Event
import com.jetbrains.analyzer.filewatcher.FileWatcher.EventKind
import com.jetbrains.ls.snapshot.api.impl.core.LibraryRootsMode
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.io.TempDir
import org.rocksdb.ReadOptions
import org.rocksdb.WriteBatch
import org.rocksdb.WriteOptions

/**
 * The refresh job (RefreshSession through refreshWorker, as IndexingState.refreshIndex runs it) over a
 * file tree held in memory: the local file system stand-in finds no disk files.
 */
class FileTreeRefreshTest {
  @TempDir
  lateinit var dir: Path

  private fun url(path: String) = FileUrl.fromPath("file", path)

  /** Files (path to text and time stamp) and directories; the root is "/". */
  private class Disk : IndexableFileTree {
    val files = ConcurrentHashMap<FileUrl, Pair<String, Long>>()
    val dirs: MutableSet<FileUrl> = ConcurrentHashMap.newKeySet()
    override fun roots() = FileUrlList.of(FileUrl.fromPath("file", "/"))
    override fun indexableChildren(directoryUrl: FileUrl) = FileUrlList.fromList((files.keys + dirs).filter { it.parent == directoryUrl })
    override fun attributes(url: FileUrl) =
      files[url]?.let { IndexableFileTree.Attributes(it.second, false) } ?: if (url in dirs) IndexableFileTree.Attributes(0, true) else null
    override fun meta(url: FileUrl): IndexableFileTree.Meta? = null
  }

  /** Stores contents as the indexer does and notes which files it was asked to index or drop. */
  private inner class Indexer : IndexUpdaterFactory {
    val indexed = ConcurrentLinkedQueue<Pair<FileUrl, Boolean>>()
    val removed = ConcurrentLinkedQueue<FileUrl>()
    override fun create(fileSystems: AnalyzerFileSystems, indexIndexWriter: IndexWriter, contentWriter: ContentWriter, contentMetaReader: ContentMetaReader,
                        invalidatedFilesBuilder: (FileUrl) -> Unit, indexerContext: AnalyzerContext, urlMapping: FileUrlMapping) = object : IndexUpdater {
      override fun updateFile(stableId: FileId, file: FileUrl, meta: IndexableFileTree.Meta?, newFile: Boolean) {
        indexed += file to newFile
        contentWriter.storeContent(stableId, disk.files.getValue(file).first.encodeToByteArray(), 0)
      }
      override fun updateDir(stableId: FileId, file: FileUrl, meta: IndexableFileTree.Meta?, newFile: Boolean) {}
      override fun removeFile(stableId: FileId) {
        removed += urlMapping.fileUrlOrNull(stableId)
        contentWriter.removeContent(stableId)
      }
    }
  }

  /** Does with each batch what the server's RefreshedStateWriter does: merges the new ids and commits both together. */
  private class StateWriter(val workspace: Workspace) : WorkspaceWriter {
    override suspend fun write(invalidatedFiles: FileUrlList, fileIdMapping: FileIdMapping, writeBatch: WriteBatch) =
      workspace.write { it.copy(fileIdMapping = it.fileIdMapping.merge(fileIdMapping)) to writeBatch }
  }

  private class Watcher : DirectoryWatcher {
    val watched = ConcurrentLinkedQueue<FileUrl>()
    val unwatched = ConcurrentLinkedQueue<FileUrl>()
    override fun watchDirectory(directoryUrl: FileUrl) { watched += directoryUrl }
    override fun unwatchDirectory(directoryUrl: FileUrl) { unwatched += directoryUrl }
  }

  private val disk = Disk()

  /** The steps of IndexingState.refreshIndex; returns the epoch the next refresh starts from. */
  private suspend fun refresh(ws: Workspace, ctx: AnalyzerContext, since: TreeSnapshot.Epoch, initial: Boolean,
                              indexer: Indexer, watcher: Watcher): TreeSnapshot.Epoch =
    ReadOptions().use { ro ->
      ReadOptions(ro).setPrefixSameAsStart(true).setTotalOrderSeek(false).use { prefix ->
        val cleanup = ConcurrentLinkedQueue<RefreshSession.CleanupTask>()
        val worker = refreshWorker(ws, ro, prefix, disk, initial, AnalyzerFileSystems.new(), ctx, since, watcher, ws.nextId, cleanup,
                                   indexer, StateWriter(ws))
        traverseConcurrently(10, 100, RefreshSession.RefreshRoots, worker)
        worker.use { w -> cleanup.forEach { w(it) } }
        ws.tree.rootNode(ro).recEpoch
      }
    }

  private fun <T> withIndexer(body: suspend (AnalyzerContext) -> T): T = runBlocking {
    // the indexer project as lsServer builds it
    val config = AnalyzerProjectConfig(
      defaultPluginSet(), AnalyzerProjectId(), FileTree.forIndexing, FileIndex.throwing, WorkspaceModelSnapshot.empty(),
      AnalyzerPsiCacheImpl.empty { CachePolicy.NO_CACHE }, AnalyzerDocumentCache.empty(), ThrowingGistStorage,
    )
    withAnalyzer(isUnitTestMode = true) { analyzer -> analyzer.withProject(config) { body(it) } }
  }

  private suspend fun <T> withWorkspace(ctx: AnalyzerContext, body: suspend (Workspace) -> T): T {
    val conf = ctx.indexConfiguration
    return withWorkspace(dir, conf.version, conf.indexNames.associateWith { RocksDbIndex.ForwardIndexPolicy.BY_KEY }, conf.indexSerializers, body)
  }

  private fun Workspace.inspect(body: (FileTree, LSMFileIdMapping) -> Unit) =
    ReadOptions().use { ro -> body(tree.fileTree(ro, contentStorage, state().fileIdMapping), state().fileIdMapping) }

  @Test
  fun `refresh records added, changed and deleted files, and a reopened database reads the same tree back`() = withIndexer { ctx ->
    val (proj, sub) = listOf(url("/proj"), url("/proj/sub"))
    val (a, keep, b, c) = listOf("/proj/a.txt", "/proj/keep.txt", "/proj/sub/b.txt", "/proj/c.txt").map(::url)
    disk.dirs += listOf(url("/"), proj, sub)
    disk.files += mapOf(a to ("alpha" to 1L), keep to ("same" to 1L), b to ("beta" to 1L))
    val ids = mutableMapOf<FileUrl, FileId>()

    withWorkspace(ctx) { ws ->
      val (indexer, watcher) = Indexer() to Watcher()
      var epoch = refresh(ws, ctx, TreeSnapshot.Epoch.INITIAL, true, indexer, watcher)
      ws.inspect { tree, mapping ->
        assertEquals(setOf(a, keep, sub), tree.listDirectory(proj).toSet())
        assertEquals("beta", tree.readFile(b).decodeToString())
        assertTrue(tree.isDirectory(sub) && !tree.isDirectory(a))
        listOf(a, keep, sub, b).associateWithTo(ids) { mapping.stableIdOrNull(it) }
        assertEquals(4, ids.values.filter { it != FileId.NULL }.toSet().size)
        assertEquals(b, mapping.fileUrlOrNull(ids.getValue(b)))
        assertEquals(setOf(a to true, keep to true, b to true), indexer.indexed.toSet())
        assertTrue(watcher.watched.containsAll(listOf(proj, sub)))
      }

      // a changes, keep is untouched, c is added, sub is deleted with b; the watcher reports it
      disk.files[a] = "alpha 2" to 2L
      disk.files[c] = "gamma" to 2L
      disk.files -= b
      disk.dirs -= sub
      val events = listOf(Event(EventKind.MODIFIED, "/proj/a.txt"), Event(EventKind.CREATED, "/proj/c.txt"),
                          Event(EventKind.DELETED, "/proj/sub/b.txt"), Event(EventKind.DELETED, "/proj/sub"))
      val task = RefreshTask.fromEvents(events.map { IndexingEvent.FileEvent(it) }, ctx, LibraryRootsMode.ExcludeAll) as RefreshTask.Invalidate
      // IndexingState.invalidate: stamp the urls with the epoch after the current one
      ReadOptions().use { ro -> WriteBatch().use { batch ->
        task.files.forEach { ws.tree.treeSnapshot(ro).invalidateUrl(ws.tree.treeUpdater(batch, ws.nextId), it, epoch.next()) }
        WriteOptions().use { ws.rocksDB.write(it, batch) }
      } }
      val (indexer2, watcher2) = Indexer() to Watcher()
      epoch = refresh(ws, ctx, epoch, false, indexer2, watcher2)
      ws.inspect { tree, mapping ->
        assertEquals(setOf(a, keep, c), tree.listDirectory(proj).toSet())
        assertEquals("alpha 2", tree.readFile(a).decodeToString())
        assertEquals("gamma", tree.readFile(c).decodeToString())
        assertEquals(ids[a], mapping.stableIdOrNull(a))
        assertEquals(listOf(FileId.NULL, FileId.NULL), listOf(mapping.stableIdOrNull(sub), mapping.stableIdOrNull(b)))
        assertEquals(FileUrl.NULL, mapping.fileUrlOrNull(ids.getValue(b)))
        ids[c] = mapping.stableIdOrNull(c)
        assertTrue(ids.getValue(c).id > ids.values.filter { it != ids[c] }.maxOf { it.id })
        assertEquals(setOf(a to false, c to true), indexer2.indexed.toSet())
        assertEquals(listOf(b), indexer2.removed.toList())
        assertEquals(listOf(sub), watcher2.unwatched.toList())
        assertEquals(emptyList(), watcher2.watched.toList())
      }
    }

    // a restart reads the ids back from the stored tree, and its first full refresh finds nothing to redo
    withWorkspace(ctx) { ws ->
      ws.inspect { tree, mapping ->
        for (f in listOf(a, keep, c)) assertEquals(ids[f], mapping.stableIdOrNull(f))
        assertEquals(listOf(FileId.NULL, FileId.NULL), listOf(mapping.stableIdOrNull(sub), mapping.stableIdOrNull(b)))
        assertEquals("gamma", tree.readFile(c).decodeToString())
      }
      assertTrue(ws.nextId.get() > ids.getValue(c).id)
      val indexer = Indexer()
      refresh(ws, ctx, TreeSnapshot.Epoch.INITIAL, true, indexer, Watcher())
      assertEquals(emptyList(), indexer.indexed.toList())
      assertEquals(ids[c], ws.state().fileIdMapping.stableIdOrNull(c))
    }
  }
}
