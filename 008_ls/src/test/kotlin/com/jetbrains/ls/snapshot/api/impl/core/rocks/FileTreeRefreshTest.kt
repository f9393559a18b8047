/*
 * Runs the refresh worker against an in-memory disk. The `files` and `dirs` maps back an
 * IndexableFileTree, and Log records each index, remove, watch and unwatch call while storing
 * contents. `refresh` traverses from the roots, runs the queued cleanup tasks, and commits the
 * merged file-id mapping with the write batch. The single test does a full refresh, then changes
 * the disk and invalidates the event URLs at the next epoch before refreshing incrementally. It
 * then reopens the database to check that ids and contents persist and that a fresh full refresh
 * indexes nothing.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.*
import com.jetbrains.analyzer.bootstrap.*
import com.jetbrains.analyzer.filewatcher.FileWatcher.Event
import com.jetbrains.analyzer.filewatcher.FileWatcher.EventKind
import com.jetbrains.ls.snapshot.api.impl.core.LibraryRootsMode
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.test.*
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.io.TempDir
import org.rocksdb.*

/** The refresh job as IndexingState.refreshIndex runs it, over files in memory (the local file system stand-in finds none). */
class FileTreeRefreshTest {
  @TempDir
  lateinit var dir: Path

  private fun url(path: String) = FileUrl.fromPath("file", path)

  // the disk: files (text, time stamp) and directories
  private val files = ConcurrentHashMap<FileUrl, Pair<String, Long>>()
  private val dirs: MutableSet<FileUrl> = ConcurrentHashMap.newKeySet()
  private val disk = object : IndexableFileTree {
    override fun roots() = FileUrlList.of(url("/"))
    // Lists every known file or directory whose parent is the given directory, so "/" lists only
    // /proj.
    override fun indexableChildren(directoryUrl: FileUrl) = FileUrlList.fromList((files.keys + dirs).filter { it.parent == directoryUrl })
    // A file reports its stored time stamp with false and a directory reports 0 with true. A URL
    // in neither map gives null, which is how deleted entries look to the refresh.
    override fun attributes(url: FileUrl) = files[url]?.let { IndexableFileTree.Attributes(it.second, false) }
      ?: IndexableFileTree.Attributes(0, true).takeIf { url in dirs }
    override fun meta(url: FileUrl): IndexableFileTree.Meta? = null
  }

  /** Notes what the refresh asks of the indexer and the watcher; stores contents as IndexUpdater does. */
  private inner class Log : IndexUpdaterFactory, DirectoryWatcher {
    val events = ConcurrentLinkedQueue<String>()
    override fun watchDirectory(directoryUrl: FileUrl) { events += "watch ${directoryUrl.name}" }
    override fun unwatchDirectory(directoryUrl: FileUrl) { events += "unwatch ${directoryUrl.name}" }
    override fun create(fileSystems: AnalyzerFileSystems, indexIndexWriter: IndexWriter, contentWriter: ContentWriter, contentMetaReader: ContentMetaReader,
                        invalidatedFilesBuilder: (FileUrl) -> Unit, indexerContext: AnalyzerContext, urlMapping: FileUrlMapping) = object : IndexUpdater {
      override fun updateFile(stableId: FileId, file: FileUrl, meta: IndexableFileTree.Meta?, newFile: Boolean) {
        events += (if (newFile) "index new " else "index ") + file.name
        // getValue fails the test if the refresh indexes a file the disk no longer has.
        contentWriter.storeContent(stableId, files.getValue(file).first.encodeToByteArray(), 0)
      }
      override fun updateDir(stableId: FileId, file: FileUrl, meta: IndexableFileTree.Meta?, newFile: Boolean) = Unit
      // The name is read back through the id mapping, because only the id is passed in.
      override fun removeFile(stableId: FileId) = contentWriter.removeContent(stableId).also { events += "remove ${urlMapping.fileUrlOrNull(stableId).name}" }
    }
  }

  /** IndexingState.refreshIndex's steps; the writer does to the state what RefreshedStateWriter does. */
  private suspend fun Workspace.refresh(ctx: AnalyzerContext, since: TreeSnapshot.Epoch, log: Log = Log()): Pair<TreeSnapshot.Epoch, Set<String>> =
    ReadOptions().use { ro ->
      ReadOptions(ro).setPrefixSameAsStart(true).setTotalOrderSeek(false).use { prefix ->
        val cleanup = ConcurrentLinkedQueue<RefreshSession.CleanupTask>()
        val writer = object : WorkspaceWriter {
          // Merges the refresh's new ids into the state and commits them with the tree batch in
          // one write.
          override suspend fun write(invalidatedFiles: FileUrlList, fileIdMapping: FileIdMapping, writeBatch: WriteBatch) =
            write { it.copy(fileIdMapping = it.fileIdMapping.merge(fileIdMapping)) to writeBatch }
        }
        // The refresh is full only when starting from INITIAL. Log is passed both as the updater
        // factory and as the directory watcher.
        val worker = refreshWorker(this, ro, prefix, disk, since == TreeSnapshot.Epoch.INITIAL, AnalyzerFileSystems.new(), ctx, since, log,
                                   nextId, cleanup, log, writer)
        traverseConcurrently(10, 100, RefreshSession.RefreshRoots, worker)
        // Cleanup tasks queued during traversal run after it ends, before `use` closes the worker.
        worker.use { w -> cleanup.forEach { w(it) } }
        // Returns the root's epoch, which the next incremental refresh uses as `since`. The events
        // are returned as a set, because concurrent workers log in no fixed order.
        tree.rootNode(ro).recEpoch to log.events.toSet()
      }
    }

  private fun Workspace.check(body: (FileTree, LSMFileIdMapping) -> Unit) =
    ReadOptions().use { ro -> body(tree.fileTree(ro, contentStorage, state().fileIdMapping), state().fileIdMapping) }

  private fun LSMFileIdMapping.ids(urls: List<FileUrl>) = urls.map { stableIdOrNull(it) }

  @Test
  fun `refresh records added, changed and deleted files, and a reopened database reads the same tree back`() = runBlocking {
    val (proj, sub) = listOf(url("/proj"), url("/proj/sub"))
    val (a, keep, b, c, d) = listOf("/proj/a.txt", "/proj/keep.txt", "/proj/sub/b.txt", "/proj/c.txt", "/proj/d.txt").map(::url)
    dirs += listOf(url("/"), proj, sub)
    files += mapOf(a to ("alpha" to 1L), keep to ("same" to 1L), b to ("beta" to 1L), d to ("delta" to 1L))
    val ids = mutableMapOf<FileUrl, FileId>()
    // the indexer project as lsServer builds it
    val config = AnalyzerProjectConfig(defaultPluginSet(), AnalyzerProjectId(), FileTree.forIndexing, FileIndex.throwing, WorkspaceModelSnapshot.empty(),
                                       AnalyzerPsiCacheImpl.empty { CachePolicy.NO_CACHE }, AnalyzerDocumentCache.empty(), ThrowingGistStorage)
    withAnalyzer(isUnitTestMode = true) { analyzer -> analyzer.withProject(config) { ctx ->
      withWorkspace(dir) { ws ->
        var (epoch, log) = ws.refresh(ctx, TreeSnapshot.Epoch.INITIAL)
        // containsAll leaves room for events not listed here.
        assertTrue(log.containsAll(listOf("index new a.txt", "index new keep.txt", "index new b.txt", "index new d.txt", "watch proj", "watch sub")))
        ws.check { tree, mapping ->
          assertEquals(setOf(a, keep, sub, d), tree.listDirectory(proj).toSet())
          ids += listOf(a, keep, sub, b, d).let { it.zip(mapping.ids(it)) }
          // Each of the five entries, the directory sub included, got its own non-null id.
          assertEquals(5, (ids.values - FileId.NULL).toSet().size)
        }

        // a changes, keep does not, c is added, d is deleted, so is sub with b; the watcher reports it
        files[a] = "alpha 2" to 2L
        files[c] = "gamma" to 2L
        files -= listOf(b, d)
        dirs -= sub
        val events = listOf(Event(EventKind.MODIFIED, "/proj/a.txt"), Event(EventKind.CREATED, "/proj/c.txt"),
                            Event(EventKind.DELETED, "/proj/d.txt"), Event(EventKind.DELETED, "/proj/sub/b.txt"), Event(EventKind.DELETED, "/proj/sub"))
        // The cast relies on these file events producing an Invalidate task.
        val task = RefreshTask.fromEvents(events.map { IndexingEvent.FileEvent(it) }, ctx, LibraryRootsMode.ExcludeAll) as RefreshTask.Invalidate
        // IndexingState.invalidate: the urls get the epoch after the current one
        ReadOptions().use { ro -> WriteBatch().use { batch ->
          task.files.forEach { ws.tree.treeSnapshot(ro).invalidateUrl(ws.tree.treeUpdater(batch, ws.nextId), it, epoch.next()) }
          WriteOptions().use { ws.rocksDB.write(it, batch) }
        } }
        log = ws.refresh(ctx, epoch).second
        // keep.txt is unchanged, so it is not reindexed. The removal of sub ends its watch.
        assertEquals(setOf("index a.txt", "index new c.txt", "remove b.txt", "remove d.txt", "unwatch sub"), log)
        ws.check { tree, mapping ->
          assertEquals(setOf(a, keep, c), tree.listDirectory(proj).toSet())
          assertEquals("alpha 2gamma", tree.readFile(a).decodeToString() + tree.readFile(c).decodeToString())
          // a.txt keeps its id, and the deleted entries no longer map to one.
          assertEquals(listOf(ids[a], FileId.NULL, FileId.NULL, FileId.NULL), mapping.ids(listOf(a, sub, b, d)))
          // The reverse lookup also forgets b's old id.
          assertEquals(FileUrl.NULL, mapping.fileUrlOrNull(ids.getValue(b)))
          ids[c] = mapping.stableIdOrNull(c)
          // c's id is larger than every earlier one, so ids of deleted files are not reused.
          assertTrue(ids.getValue(c).id > ids.values.filter { it != ids[c] }.maxOf { it.id })
        }
      }

      // a restart reads the ids back from the stored tree, and its first full refresh finds nothing to redo
      withWorkspace(dir) { ws ->
        ws.check { tree, mapping ->
          assertEquals(listOf(ids[a], ids[keep], ids[c], FileId.NULL, FileId.NULL), mapping.ids(listOf(a, keep, c, sub, b)))
          assertEquals("gamma", tree.readFile(c).decodeToString())
        }
        // The id counter is restored past the largest stored id, so new files after a restart do
        // not collide with old ones.
        assertTrue(ws.nextId.get() > ids.getValue(c).id)
        // Nothing on disk changed since the stored tree, so the full refresh indexes nothing.
        assertEquals(emptySet(), ws.refresh(ctx, TreeSnapshot.Epoch.INITIAL).second.filter { it.startsWith("index") }.toSet())
        // The refresh leaves c's stored id as it was.
        assertEquals(ids[c], ws.state().fileIdMapping.stableIdOrNull(c))
      }
    } }
  }
}
