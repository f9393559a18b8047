/*
 * Holds an immutable indexing state: the file tree being indexed, the epoch the last refresh
 * reached, and whether no refresh has finished yet. Methods return successor states instead of
 * mutating. invalidate folds in a RefreshTask: plain invalidations write newer epochs into the
 * RocksDB tree and keep the state, while model changes and rescans reset the epoch to INITIAL.
 * refreshIndex traverses the tree concurrently from the stored epoch, runs the collected cleanup
 * tasks, and returns a state holding the root node's new recEpoch, which callers must pass on to
 * the next call.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.intellij.openapi.diagnostic.Logger
import java.lang.invoke.MethodHandles
import com.intellij.openapi.vfs.impl.ZipHandler
import com.jetbrains.analyzer.api.AnalyzerFileSystems
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.ls.snapshot.api.impl.core.rocks.RefreshSession.CleanupTask
import com.jetbrains.ls.snapshot.api.impl.core.rocks.RefreshSession.RefreshRoots
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TreeSnapshot.Epoch
import kotlin.time.TimeSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.rocksdb.ReadOptions
import org.rocksdb.WriteBatch
import org.rocksdb.WriteOptions
import java.util.concurrent.ConcurrentLinkedQueue

private val LOG: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())

/**
 * fileTree is null from initial() until a ModelChanged task arrives, and refreshIndex does nothing
 * while it is null.
 */
internal class IndexingState private constructor(
  private val fileTree: WorkspaceIndexableFileTree?,
  private val currentEpoch: Epoch,
  internal val initial: Boolean,
) {
  companion object {
    fun initial(): IndexingState {
      return IndexingState(
        fileTree = null,
        initial = true,
        currentEpoch = Epoch.INITIAL,
      )
    }
  }

  fun invalidate(refreshTask: RefreshTask, storageBackend: Workspace): IndexingState {
    if (LOG.isTraceEnabled) {
      LOG.trace("invalidating: $refreshTask, current epoch: ${currentEpoch.toString()}")
    }
    return when (refreshTask) {
      is RefreshTask.Invalidate -> {
        // All invalidated URLs go into one WriteBatch, so they reach RocksDB in a single write;
        // the state itself is returned unchanged.
        ReadOptions().use { readOptions ->
          WriteBatch().use { writeBatch ->
            refreshTask.files.forEach {
              // Every URL gets the same epoch, one past currentEpoch, so each carries an epoch
              // newer than the one the next refresh starts from.
              storageBackend.tree.treeSnapshot(readOptions).invalidateUrl(storageBackend.tree.treeUpdater(writeBatch, storageBackend.nextId), it, currentEpoch.next())
            }
            WriteOptions().use { writeOptions ->
              storageBackend.rocksDB.write(writeOptions, writeBatch)
            }
          }
        }
        this
      }
      is RefreshTask.ModelChanged -> {
        val contentRoots = refreshTask.contentRoots
        if (LOG.isTraceEnabled) {
          LOG.trace("contentRoots: $contentRoots")
        }
        // A new tree from the content roots restarts at Epoch.INITIAL, while the initial flag
        // carries over.
        IndexingState(
          fileTree = WorkspaceIndexableFileTree.fromContentRoots(contentRoots),
          currentEpoch = Epoch.INITIAL,
          initial = initial,
        )
      }
      // Keeps the tree but resets the epoch to INITIAL.
      RefreshTask.Rescan -> IndexingState(
        fileTree = fileTree,
        currentEpoch = Epoch.INITIAL,
        initial = initial,
      )
    }
  }

  suspend fun refreshIndex(
    storageBackend: Workspace,
    indexerContext: AnalyzerContext,
    watcher: DirectoryWatcher,
    indexUpdaterFactory: IndexUpdaterFactory = defaultIndexUpdaterFactory,
    writer: WorkspaceWriter,
  ): IndexingState {
    // Without a tree the same state is returned, so initial stays true.
    val fileTree = fileTree ?: return this
    val sinceEpoch = currentEpoch
    LOG.debug("refresh started, sinceEpoch: ${sinceEpoch.toString()}")

    return ReadOptions().use { readOptions ->
      ReadOptions(readOptions).setPrefixSameAsStart(true).setTotalOrderSeek(false).use { prefixReadOptions ->
        val fileSystems = AnalyzerFileSystems.new()
        val startMark = TimeSource.Monotonic.markNow()
        // Concurrent queue because traversal workers add cleanup tasks in parallel; it is drained
        // only after traversal ends.
        val cleanupQueue = ConcurrentLinkedQueue<CleanupTask>()
        val task = refreshWorker(
          workspace = storageBackend,
          readOptions = readOptions,
          prefixReadOptions = prefixReadOptions,
          fileTree = fileTree.indexableFileTree(fileSystems),
          initial = initial,
          fileSystems = fileSystems,
          indexerContext = indexerContext,
          sinceEpoch = sinceEpoch,
          watcher = watcher,
          nextId = storageBackend.nextId,
          cleanupTasks = cleanupQueue,
          indexUpdaterFactory = indexUpdaterFactory,
          writer = writer,
        )

        // withContext suspends until the whole traversal is done, so the cleanup queue is complete
        // afterwards.
        withContext(indexerContext.asContextElement() + Dispatchers.IO) {
          traverseConcurrently(10, 100, RefreshRoots, task)
        }

        ZipHandler.clearFileAccessorCache()

        // cleanup tasks collected during traversal are run through the same worker
        task.use {
          // Cleanup runs one task at a time on this coroutine, and use closes the worker even if a
          // task throws.
          for (cleanupTask in cleanupQueue) {
            it(cleanupTask)
          }
        }

        val elapsed = startMark.elapsedNow()
        // Read after all writes; the root's recEpoch becomes the starting epoch of the next
        // refresh.
        val newEpoch = storageBackend.tree.rootNode(readOptions).recEpoch
        LOG.debug("refresh finished, newEpoch: ${newEpoch.toString()}, elapsed time: $elapsed")

        // A completed refresh always clears initial.
        IndexingState(
          fileTree = fileTree,
          currentEpoch = newEpoch,
          initial = false,
        )
      }
    }
  }
}
