/*
 * Builds a resource that runs refresh tasks against a workspace and stages all tree, index and
 * content changes in one shared RocksDB WriteBatch. For each task it creates fresh tree and index
 * updaters bound to that batch, runs the shared refresh session, and returns the follow-up tasks,
 * while cleanup tasks go into the caller's collection instead. The batch is handed to the
 * workspace writer together with the collected file-id mapping and invalidated files whenever it
 * reaches BATCH_SIZE bytes, and once more after processing ends.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.trace
import com.jetbrains.analyzer.api.AnalyzerFileSystems
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import fleet.util.async.Resource
import fleet.util.async.resource
import java.lang.invoke.MethodHandles
import java.util.concurrent.atomic.AtomicLong
import org.rocksdb.ReadOptions
import org.rocksdb.WriteBatch

/**
 * Byte threshold checked against WriteBatch.dataSize; once a task leaves 300,000,000 or more bytes
 * staged, the batch is flushed before the next task.
 */
const val BATCH_SIZE: Int = 300_000_000

internal fun refreshWorker(
  workspace: Workspace,
  readOptions: ReadOptions,
  prefixReadOptions: ReadOptions,
  fileTree: IndexableFileTree,
  initial: Boolean,
  fileSystems: AnalyzerFileSystems,
  indexerContext: AnalyzerContext,
  sinceEpoch: TreeSnapshot.Epoch,
  watcher: DirectoryWatcher,
  nextId: AtomicLong,
  cleanupTasks: MutableCollection<RefreshSession.CleanupTask>,
  indexUpdaterFactory: IndexUpdaterFactory,
  writer: WorkspaceWriter,
): Resource<suspend (RefreshSession.RefreshTask) -> List<RefreshSession.RefreshTask>> =
  resource { process ->
    val previousMapping = workspace.state().fileIdMapping

    // Both builders are vars because flush replaces them, so each write carries only the mapping
    // and invalidated files gathered since the previous write.
    var mappingBuilder = FileIdMapping.builder()
    var invalidatedFilesBuilder = FileUrlList.builder()

    // Builds the builders before clearing the batch so the writer receives the files, mapping and
    // batch that belong together; clearing afterwards lets the same WriteBatch keep serving the
    // updaters.
    suspend fun WriteBatch.flush() {
      val idMapping = mappingBuilder.build()
      val files = invalidatedFilesBuilder.build()
      writer.write(files, idMapping, this)
      clear()
      if (files.size != 0) {
        LOG.trace {
          "flushing ${files.toString()}"
        }
      }

      invalidatedFilesBuilder = FileUrlList.builder()
      mappingBuilder = FileIdMapping.builder()
    }

    WriteBatch().use { writeBatch ->
      val consumed = workspace.index.indexWriter(readOptions, prefixReadOptions, writeBatch).use { indexWriter ->
        val treeSnapshot = workspace.tree.treeSnapshot(readOptions)
        // One session and one tree snapshot, taken before the first task, serve every task
        // processed by this resource.
        val refreshSession = RefreshSession(fileTree, sinceEpoch, treeSnapshot, initial)


        process { task ->
          val mapping = mappingBuilder
          val treeUpdater = workspace.tree.treeUpdater(writeBatch, nextId)
          val indexUpdater = indexUpdaterFactory.create(fileSystems,
                                                        indexWriter,
                                                        workspace.contentStorage.contentWriter(writeBatch),
                                                        workspace.contentStorage.contentMetaReader(readOptions),
                                                        invalidatedFilesBuilder::add,
                                                        indexerContext,
                                                        previousMapping)
          val transaction = RefreshSession.Transaction(treeUpdater, indexUpdater, watcher, mapping)
          val refreshTasks = refreshSession.perform(task, transaction)

          // flush large chunks of data
          if (writeBatch.dataSize >= BATCH_SIZE) {
            // The size is only checked between tasks, so a single large task can push the batch
            // well past BATCH_SIZE before it is written.
            writeBatch.flush()
          }

          // cleanup tasks are collected separately, the remaining tasks are returned
          buildList {
            refreshTasks.forEach { refreshTask ->
              if (refreshTask is RefreshSession.CleanupTask) {
                // Cleanup tasks are kept out of the returned list, so the processing loop never
                // runs them itself.
                cleanupTasks.add(refreshTask)
              }
              else {
                add(refreshTask)
              }
            }
          }
        }
      }


      // flush whatever is left below BATCH_SIZE
      writeBatch.flush()
      // Returned only after the final flush, so the result never escapes with staged data still
      // unwritten.
      consumed
    }
  }

private fun createIndexUpdater(
  fileSystems: AnalyzerFileSystems,
  indexWriter: IndexWriter,
  contentWriter: ContentWriter,
  contentMetaReader: ContentMetaReader,
  collectInvalidatedFile: (FileUrl) -> Unit,
  indexerContext: AnalyzerContext,
  urlMapping: FileUrlMapping,
): IndexUpdater =
  IndexUpdater.new(fileSystems, indexWriter, contentWriter, contentMetaReader, object : IndexUpdater.Companion.InvalidatedFilesCollector {
    // Adapts the plain callback to the collector interface that IndexUpdater.new expects.
    override fun invalidated(file: FileUrl) {
      collectInvalidatedFile(file)
    }
  }, indexerContext, urlMapping)

/**
 * Default factory used when no custom index updater creation is supplied; it passes every argument
 * through to createIndexUpdater unchanged.
 */
internal val defaultIndexUpdaterFactory: IndexUpdaterFactory = object : IndexUpdaterFactory {
  override fun create(
    fileSystems: AnalyzerFileSystems,
    indexWriter: IndexWriter,
    contentWriter: ContentWriter,
    contentMetaReader: ContentMetaReader,
    collectInvalidatedFile: (FileUrl) -> Unit,
    indexerContext: AnalyzerContext,
    urlMapping: FileUrlMapping,
  ): IndexUpdater =
    createIndexUpdater(fileSystems, indexWriter, contentWriter, contentMetaReader, collectInvalidatedFile, indexerContext, urlMapping)
}
private val LOG: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
