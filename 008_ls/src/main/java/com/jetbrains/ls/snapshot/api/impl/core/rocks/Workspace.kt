/*
 * Opens a versioned RocksDB database with eight column families, rebuilds the file id mapping by
 * walking the stored file tree, and packages the database, the tree, the index, the content
 * storage and an in-memory TransientState into a Workspace resource. Writers are serialized by a
 * coroutine mutex and publish each RocksDB batch together with the new state under a write lock.
 * Readers take the state and a RocksDB snapshot under the matching read lock, so the two always
 * belong to the same publication. When the resource is released, the database is flushed before it
 * is closed.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import fleet.util.async.Resource
import fleet.util.async.resource
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.text.Formats
import com.intellij.platform.diagnostic.telemetry.Scope
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.psi.FileViewProvider
import com.intellij.util.io.createParentDirectories
import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.bootstrap.AnalyzerDocumentCache
import com.jetbrains.analyzer.bootstrap.AnalyzerPsiCacheImpl
import com.jetbrains.analyzer.bootstrap.CachePolicy
import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot
import com.jetbrains.analyzer.index.IndexSerializers
import com.jetbrains.ls.snapshot.api.impl.core.InMemoryGistStorage
import com.jetbrains.ls.snapshot.api.impl.core.MappingsCache
import com.jetbrains.ls.snapshot.api.impl.core.WorkspaceComponents
import fleet.util.async.resourceOf
import io.opentelemetry.api.trace.StatusCode
import io.opentelemetry.api.trace.Tracer
import java.nio.file.Path
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.io.path.absolutePathString
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.rocksdb.ColumnFamilyDescriptor
import org.rocksdb.ColumnFamilyHandle
import org.rocksdb.ColumnFamilyOptions
import org.rocksdb.CompressionType
import org.rocksdb.DBOptions
import org.rocksdb.FlushOptions
import org.rocksdb.HashSkipListMemTableConfig
import org.rocksdb.HistogramType
import org.rocksdb.ReadOptions
import org.rocksdb.RocksDB
import org.rocksdb.Snapshot
import org.rocksdb.Statistics
import org.rocksdb.StatsLevel
import org.rocksdb.TickerType
import org.rocksdb.WriteBatch
import org.rocksdb.WriteOptions

/**
 * The value is closed by `use` after the consumer returns or throws; a null value is passed
 * through and nothing is closed.
 */
fun <T : AutoCloseable?> resourceOfAutoCloseable(f: () -> T): Resource<T> = resource {
  f().use { value ->
    it(value)
  }
}

internal class Workspace private constructor(
  val rocksDB: RocksDB,
  val tree: RocksDbFileTree,
  val index: RocksDbIndex,
  val tracer: Tracer,
  val contentStorage: RocksDbContentStorage,
  val nextId: AtomicLong,
  private val handles: List<ColumnFamilyHandle>,
  private val statistics: Statistics?,
  private val statisticsColumnFamilies: List<Pair<String, ColumnFamilyHandle>>,
  @Volatile
  internal var state: TransientState,
) {
  /**
   * A suspending mutex held across a whole write, so each update sees the state published by the
   * previous one and batches land in call order.
   */
  private val writeLock = Mutex()
  /**
   * Readers hold the read side only long enough to pair the state with a RocksDB snapshot, and
   * writers hold the write side while applying a batch and swapping the state. Because of this, no
   * reader can see the new data with the old state, or the old data with the new state.
   */
  private val publishingLock = ReentrantReadWriteLock()

  /**
   * Returns the latest published state; the field is volatile, so a value assigned on another
   * thread is visible here.
   */
  fun state(): TransientState {
    return state
  }

  /**
   * Waits for all column-family memtables to flush, then flushes and syncs the WAL. Failures are
   * only logged, so when this runs in a finally block it does not replace an exception already in
   * flight.
   */
  fun flush() {
    try {
      val flushDuration = TimeSource.Monotonic.markNow()
      FlushOptions().setWaitForFlush(true).use { flushOptions ->
        rocksDB.flush(flushOptions, handles)
      }
      // Also flush the WAL and sync it to disk.
      @Suppress("DEPRECATION")
      rocksDB.flushWal(true)
      LOG.info("RocksDB flush took ${Formats.formatDuration(flushDuration.elapsedNow().inWholeMilliseconds)}")
    }
    catch (t: Throwable) {
      LOG.warn("RocksDB flush failed", t)
    }
  }

  fun rocksDbStatisticsReport(indexingElapsedMicros: Long?): String {
    val statistics = statistics ?: return "RocksDB statistics were not collected"
    val stallMicros = statistics.getTickerCount(TickerType.STALL_MICROS)
    // A missing or non-positive elapsed time gives null, which avoids a division by zero. For
    // example, 2,000,000 stall micros over 40,000,000 elapsed micros gives 0.05, which is printed
    // as 5.000000%.
    val stallRatio = indexingElapsedMicros?.takeIf { it > 0L }?.let { stallMicros.toDouble() / it.toDouble() }

    return buildString {
      appendLine("RocksDB statistics")
      appendLine("  writeBufferSizeBytes: $ROCKS_DB_WRITE_BUFFER_SIZE_BYTES")
      appendLine("  maxWriteBufferNumber: $ROCKS_DB_MAX_WRITE_BUFFER_NUMBER")
      appendLine("  maxBackgroundFlushes: $ROCKS_DB_MAX_BACKGROUND_FLUSHES")
      appendLine("  maxBackgroundJobs: $ROCKS_DB_MAX_BACKGROUND_JOBS")
      appendLine("  allowConcurrentMemtableWrite: $ROCKS_DB_ALLOW_CONCURRENT_MEMTABLE_WRITE")
      appendLine("  indexingElapsedMicros: ${indexingElapsedMicros ?: "unknown"}")
      appendLine("  writeStallMicros: $stallMicros")
      appendLine("  writeStallRatio: ${formatStallRatio(stallRatio)}")
      appendLine("  writeStallHistogram:")
      appendLine(statistics.getHistogramString(HistogramType.WRITE_STALL).prependIndent("    "))
      appendLine("  writeStallReasons:")
      val reasonLines = collectStallLines()
      val report = reasonLines.ifEmpty { listOf("No stall reason lines were reported by RocksDB") }
        .joinToString(separator = "\n") { "    $it" }
      append(report)
      appendLine()
    }
  }

  private fun formatStallRatio(value: Double?): String {
    // Locale.US keeps the decimal point fixed regardless of the default locale.
    return value?.let { "%.6f%%".format(Locale.US, it * 100.0) } ?: "unknown"
  }

  /**
   * Reads the "rocksdb.stats" text for each named column family and keeps only lines that mention
   * stalls, slowdowns or pending or memtable compaction, each prefixed with the family name. A
   * failed or null property read contributes no lines.
   */
  private fun collectStallLines(): List<String> {
    val result = mutableListOf<String>()

    for ((name, columnFamilyHandle) in statisticsColumnFamilies) {
      val text = runCatching { rocksDB.getProperty(columnFamilyHandle, "rocksdb.stats") }.getOrNull() ?: ""
      result += text.lineSequence()
        .filter {
          it.contains("stall", ignoreCase = true) ||
          it.contains("slowdown", ignoreCase = true) ||
          it.contains("pending_compaction", ignoreCase = true) ||
          it.contains("memtable_compaction", ignoreCase = true)
        }
        .map { "[$name] $it" }
    }

    return result
  }

  suspend fun write(update: suspend CoroutineScope.(TransientState) -> Pair<TransientState, WriteBatch?>) {
    val timeSource = TimeSource.Monotonic.markNow()
    val start = System.nanoTime()
    // The whole update runs under the mutex, so a slow update delays every other writer, but it
    // does not block readers.
    writeLock.withLock {
      // Logs the time spent waiting for the mutex, in whole milliseconds.
      LOG.trace("writeLock: ${(System.nanoTime() - start) / 1000000}")
      // coroutineScope waits for any children launched by the update before the batch is written.
      val (newState, writeBatch) = coroutineScope { update(state) }
      if (writeBatch != null) {
        val readLock = publishingLock.readLock()
        var heldReadLocks = 0
        // If we already hold write lock, upgrading is a no-op
        if (publishingLock.writeHoldCount == 0) {
          heldReadLocks = publishingLock.readHoldCount
        }
        repeat(heldReadLocks) {
          readLock.unlock()
        }

        val writeLock = publishingLock.writeLock()
        writeLock.lock()
        try {
          WriteOptions().use { writeOptions ->
            rocksDB.write(writeOptions, writeBatch)
          }
          // The state is swapped while the write lock is still held, so readers see it only
          // together with the written batch.
          state = newState
        }
        finally {
          // The read holds are taken back before the write lock is released; downgrading in this
          // order is allowed, and it leaves the caller's lock holdings as they were. This also
          // happens when the write fails.
          repeat(heldReadLocks) {
            readLock.lock()
          }
          writeLock.unlock()
        }
      }
      else {
        // Without a batch the database is unchanged, so the state is swapped without taking the
        // publishing lock.
        state = newState
      }
    }
    LOG.trace("write time ${timeSource.elapsedNow()}")
  }

  suspend fun <T> read(body: suspend CoroutineScope.(Snapshot, TransientState) -> T): T {
    val start = System.nanoTime()
    // Only the pairing of state and snapshot happens under the read lock, so a long body does not
    // hold off writers.
    val (threadState, snapshot) = publishingLock.read {
      LOG.trace("readLock: ${(System.nanoTime() - start) / 1000000}")
      Pair(state, rocksDB.snapshot)
    }
    return snapshot.use {
      try {
        coroutineScope { body(it, threadState) }
      }
      finally {
        // The snapshot is released after the body finishes or fails, so it does not pin old data
        // in RocksDB.
        rocksDB.releaseSnapshot(it)
      }
    }
  }

  companion object {
    @JvmField
    internal val LOG = Logger.getInstance(Workspace::class.java)

    /**
     * With these values, each column family may hold up to 6 memtables of 128 MiB (134,217,728
     * bytes), which is 768 MiB of write buffers per family.
     */
    private const val ROCKS_DB_MIB: Long = 1024L * 1024L
    private const val ROCKS_DB_WRITE_BUFFER_SIZE_BYTES: Long = 128L * ROCKS_DB_MIB
    private const val ROCKS_DB_MAX_WRITE_BUFFER_NUMBER: Int = 6
    private const val ROCKS_DB_MAX_BACKGROUND_FLUSHES: Int = 4
    private const val ROCKS_DB_MAX_BACKGROUND_JOBS: Int = 8
    private const val ROCKS_DB_ALLOW_CONCURRENT_MEMTABLE_WRITE: Boolean = false

    /**
     * Loads the RocksDB native library from the "rocksdbjni" folder in the lib directory once,
     * when the companion is first used, before any database is opened.
     */
    init {
      val libDir = PathManager.getLibDir()
      val jniPath = libDir.resolve("rocksdbjni")
      RocksDB.loadLibrary(listOf(jniPath.toString()))
    }

    /**
     * The version becomes a "v<version>" subdirectory, so a different version opens a separate
     * database instead of reading an old layout. The returned resource keeps the database open
     * only while its consumer runs.
     */
    fun open(
      dbPath: Path,
      version: Int,
      policies: Map<IndexName<*, *>, RocksDbIndex.ForwardIndexPolicy>,
      indexSerializers: IndexSerializers,
      components: WorkspaceComponents = WorkspaceComponents.EMPTY,
      initProgress: (String) -> Unit = ::ignoreProgress,
      collectRocksDbStatistics: Boolean = false,
    ): Resource<Workspace> = resource { cc ->
      val dbPath = dbPath.resolve("v${version}")
      dbPath.createParentDirectories()
      val columnFamilyHandles = ArrayList<ColumnFamilyHandle>()
      // Handles are filled in this exact order, so the indexes used below (0 is schema through 7
      // is content, with 6 as default) depend on it; reordering these descriptors would mix up the
      // column families.
      val descriptors = listOf(
        ColumnFamilyDescriptor("schema".toByteArray(), createColumnFamilyOptions()),
        ColumnFamilyDescriptor("forward".toByteArray(), createColumnFamilyOptions { configureForwardOptions() }),
        ColumnFamilyDescriptor("bulk-forward".toByteArray(), createColumnFamilyOptions()),
        ColumnFamilyDescriptor("inverted".toByteArray(), createColumnFamilyOptions { configureInvertedOptions() }),
        ColumnFamilyDescriptor("inverted-keys".toByteArray(), createColumnFamilyOptions { configureInvertedKeysOptions() }),
        ColumnFamilyDescriptor("file-tree".toByteArray(), createColumnFamilyOptions()),
        ColumnFamilyDescriptor(RocksDB.DEFAULT_COLUMN_FAMILY, createColumnFamilyOptions()),
        ColumnFamilyDescriptor("content".toByteArray(), createColumnFamilyOptions { configureContentOptions() })
      )
      // Statistics are only created on request; otherwise the report method returns a placeholder
      // message.
      val statisticsResource = if (collectRocksDbStatistics) {
        resourceOfAutoCloseable { createStatistics() }
      }
      else {
        resourceOf<Statistics?>(null)
      }

      statisticsResource.use { maybeStatistics ->
        val openOptions = DBOptions()
          .setCreateIfMissing(true)
          .setCreateMissingColumnFamilies(true)
          .setMaxBackgroundFlushes(ROCKS_DB_MAX_BACKGROUND_FLUSHES)
          .setMaxBackgroundJobs(ROCKS_DB_MAX_BACKGROUND_JOBS)
          .setAllowConcurrentMemtableWrite(ROCKS_DB_ALLOW_CONCURRENT_MEMTABLE_WRITE)
        if (maybeStatistics != null) {
          openOptions.setStatistics(maybeStatistics)
        }

        // `use` closes the database when the consumer finishes, which happens after the flush in
        // the finally block below.
        RocksDB.open(openOptions, dbPath.absolutePathString(), descriptors, columnFamilyHandles).use { rocksDBResource ->

          val columnFamilies = RocksDbColumnFamilies(
            schema = columnFamilyHandles[0],
            forward = columnFamilyHandles[1],
            bulkForward = columnFamilyHandles[2],
            inverted = columnFamilyHandles[3],
            invertedKeys = columnFamilyHandles[4],
            fileTree = columnFamilyHandles[5],
            contents = columnFamilyHandles[7],
          )
          val tracer = TelemetryManager.getTracer(Scope("lsp.indexing"))
          val tree = RocksDbFileTree.open(columnFamilies, rocksDBResource)

          initProgress("Loading index schema")
          var time = TimeSource.Monotonic.markNow()
          val openIndexSpan = tracer.spanBuilder("openIndex").startSpan()
          // Cancellation is rethrown without marking the span as failed, other errors set the
          // ERROR status, and the span is always ended.
          val index = try {
            openIndexSpan.makeCurrent().use {
              RocksDbIndex.open(rocksDBResource, policies, indexSerializers, columnFamilies)
            }
          }
          catch (e: CancellationException) {
            throw e
          }
          catch (e: Throwable) {
            openIndexSpan.setStatus(StatusCode.ERROR)
            throw e
          }
          finally {
            openIndexSpan.end()
          }
          LOG.debug("index opened in ${time.elapsedNow()}")

          initProgress("Initializing file mapping")
          time = TimeSource.Monotonic.markNow()
          // Ids start above 1000 even for an empty tree, so nextId is at least 1001. If the
          // largest stored id is 5000, nextId starts at 5001, so new ids never collide with stored
          // ones.
          var maxId = 1000L

          val mappingResult = ReadOptions().use { readOptions ->
            val fileMappingSpan = tracer.spanBuilder("initFileMapping").startSpan()
            try {
              fileMappingSpan.makeCurrent().use {
                // Every stored file and directory is visited once, and each becomes an entry in
                // the mapping while raising maxId.
                val tree = tree.treeSnapshot(readOptions)
                val builder = FileIdMapping.builder()
                tree.visitAllFiles(FileIdVisitor { fileUrl, fileId, isDirectory ->
                  builder.put(fileUrl, fileId, isDirectory)
                  maxId = maxOf(maxId, fileId.id)
                })
                builder.build()
              }
            }
            catch (e: CancellationException) {
              throw e
            }
            catch (e: Throwable) {
              fileMappingSpan.setStatus(StatusCode.ERROR)
              throw e
            }
            finally {
              fileMappingSpan.end()
            }
          }
          LOG.debug("id mapping initialized in ${time.elapsedNow()}")
          val contentStorage = RocksDbContentStorage(columnFamilies.contents, rocksDBResource)
          // Only the file id mapping comes from disk; the workspace model, caches, gists and
          // documents start empty.
          val transientState = TransientState(
            fileIdMapping = LSMFileIdMapping.fromMapping(mappingResult),
            workspaceModel = WorkspaceModelSnapshot.empty(),
            psiCache = AnalyzerPsiCacheImpl.empty(::sharedCachePolicy),
            documentCache = AnalyzerDocumentCache.empty(),
            gistStorage = InMemoryGistStorage(),
            mappingsCache = MappingsCache.new(),
            documents = DocumentsState.new(),
            components = components,
          )
          val workspace = Workspace(
            rocksDBResource,
            tree,
            index,
            tracer,
            contentStorage,
            AtomicLong(maxId + 1),
            columnFamilyHandles,
            maybeStatistics,
            listOf(
              "schema" to columnFamilies.schema,
              "forward" to columnFamilies.forward,
              "bulk-forward" to columnFamilies.bulkForward,
              "inverted" to columnFamilies.inverted,
              "inverted-keys" to columnFamilies.invertedKeys,
              "file-tree" to columnFamilies.fileTree,
              "default" to columnFamilyHandles[6],
              "content" to columnFamilies.contents,
            ),
            transientState,
          )
          try {
            cc(workspace)
          }
          finally {
            // Flushing in finally persists memtables and the WAL whether the consumer returns or
            // throws.
            workspace.flush()
          }
        }
      }
    }

    /**
     * The shared write-buffer limits are set first, and the family-specific block runs last, so it
     * can override them.
     */
    private fun createColumnFamilyOptions(
      configure: ColumnFamilyOptions.() -> Unit = {},
    ): ColumnFamilyOptions {
      return ColumnFamilyOptions().apply {
        setWriteBufferSize(ROCKS_DB_WRITE_BUFFER_SIZE_BYTES)
        setMaxWriteBufferNumber(ROCKS_DB_MAX_WRITE_BUFFER_NUMBER)
        configure()
      }
    }

    private fun ColumnFamilyOptions.configureForwardOptions() {
      // The prefix is a fixed 8 bytes (Long.SIZE_BYTES) of each key.
      useFixedLengthPrefixExtractor(Long.SIZE_BYTES)
    }

    private fun ColumnFamilyOptions.configureInvertedOptions() {
      // The prefix is 12 bytes (4 + 8). The hash skip-list memtable buckets entries by that
      // prefix.
      useFixedLengthPrefixExtractor(Int.SIZE_BYTES + Long.SIZE_BYTES)
      setMemTableConfig(HashSkipListMemTableConfig())
    }

    private fun ColumnFamilyOptions.configureInvertedKeysOptions() {
      // The prefix is a fixed 4 bytes (Int.SIZE_BYTES).
      useFixedLengthPrefixExtractor(Int.SIZE_BYTES)
    }

    private fun ColumnFamilyOptions.configureContentOptions() {
      // Values of 4096 bytes or more go to ZSTD-compressed blob files of about 256,000,000 bytes
      // each; smaller values stay inline in the SST files.
      setEnableBlobFiles(true)
      setMinBlobSize(4096)
      setBlobFileSize(256_000_000L)
      setBlobCompressionType(CompressionType.ZSTD_COMPRESSION)
    }

    private fun createStatistics(): Statistics {
      return Statistics().apply {
        // StatsLevel.ALL also gathers timing histograms such as WRITE_STALL, which the report
        // prints.
        setStatsLevel(StatsLevel.ALL)
      }
    }

    /**
     * The default progress callback discards every message.
     */
    private fun ignoreProgress(progress: String) {}
    /**
     * Every file view provider gets the SHARED policy, whatever it contains.
     */
    private fun sharedCachePolicy(viewProvider: FileViewProvider): CachePolicy = CachePolicy.SHARED
  }
}
