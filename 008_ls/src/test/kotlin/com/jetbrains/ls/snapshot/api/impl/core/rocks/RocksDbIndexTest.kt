/*
 * Tests a RocksDB-backed file index: refresh batches write each file's index data, and the forward
 * answers (by key and in bulk) and the inverted answers are then read back. The test checks that
 * these answers follow adds, changes and deletes, and that they survive a reopen of the database.
 * `update` gives new files tree ids, runs the index writer over one WriteBatch and commits that
 * batch with the merged id mapping through `write`. `answers` reads under a database snapshot, so
 * each check sees only committed batches.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.intellij.util.io.DataExternalizer
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.IndexName
import com.jetbrains.analyzer.index.FileMappings
import com.jetbrains.analyzer.index.IndexSerializers
import com.jetbrains.ls.snapshot.api.impl.core.rocks.RocksDbIndex.ForwardIndexPolicy
import java.io.*
import java.nio.file.Path
import kotlin.test.*
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.io.TempDir
import org.rocksdb.*

class RocksDbIndexTest {
  @TempDir
  lateinit var dir: Path

  // Strings go through writeUTF/readUTF, so the keys and values of both indexes round-trip as
  // plain text.
  private object Utf : DataExternalizer<String> {
    override fun save(out: DataOutput, value: String) = out.writeUTF(value)
    override fun read(`in`: DataInput): String = `in`.readUTF()
  }

  // one index kept by key and the one the server keeps in bulk
  private val words = IndexName<String, String>("words")
  private val ids = IndexName<String, String>("IdIndex")
  private val serializers = IndexSerializers(listOf(words, ids).associateWith { IndexSerializers.Entry(Utf, Utf) })
  // The same data shape runs under both forward index policies: words is kept by key and ids in
  // bulk.
  private val policies = mapOf<IndexName<*, *>, ForwardIndexPolicy>(words to ForwardIndexPolicy.BY_KEY, ids to ForwardIndexPolicy.BULK)

  // The parameters shadow the properties, so the index names are reached through this.
  private fun data(words: Map<String, String>, ids: Map<String, String>) = FileMappings(mapOf(this.words to words, this.ids to ids))

  /** A refresh batch: tree node and id of each new file, its index data (empty once deleted), RefreshedStateWriter's commit. */
  private suspend fun Workspace.update(vararg files: Pair<FileUrl, FileMappings?>) = WriteBatch().use { batch ->
    ReadOptions().use { ro ->
      ReadOptions(ro).setPrefixSameAsStart(true).setTotalOrderSeek(false).use { prefix ->
        val newIds = FileIdMapping.builder()
        // The tree updater and the index writer share one batch, so tree nodes and index data
        // commit together in the single write below.
        val treeUpdater = tree.treeUpdater(batch, nextId)
        index.indexWriter(ro, prefix, batch).use { writer ->
          for ((url, mappings) in files) {
            // A known url keeps its id; an unknown one, seen as FileId.NULL, is added under the
            // root and its new id is recorded in newIds.
            val known = state().fileIdMapping.stableIdOrNull(url)
            val id = if (known != FileId.NULL) known else treeUpdater.addChild(
              FileId.ROOT, url.url, FileId.NULL, false, 1L, TreeSnapshot.Epoch(0), TreeSnapshot.Epoch(0), TreeSnapshot.MetaHash(0),
            ).id.also { newIds.put(url, it, false) }
            // Null mappings mean deletion. The node and its id are dropped, and the writer still
            // gets empty mappings, so the file's old entries are cleared.
            if (mappings == null) {
              treeUpdater.removeChild(FileId.ROOT, url.url)
              newIds.remove(url, id)
            }
            // In the test, all three files are new in the first update and none is new in the
            // second.
            writer.update(id, mappings ?: FileMappings.empty, newFile = known == FileId.NULL)
          }
        }
        // The commit merges the new ids into the state's mapping and invalidates every touched
        // url, including deleted ones, then hands over the batch.
        write { it.copy(fileIdMapping = it.fileIdMapping.merge(newIds.build())).invalidate(files.map { it.first }) to batch }
      }
    }
  }

  // Each call opens the database in the same temp directory again, so a later open reads what an
  // earlier one wrote.
  private fun open(body: suspend (Workspace) -> Unit) = runBlocking { withWorkspace(dir, policies, serializers, body) }

  private val a = FileUrl.fromUrl("file:///idx/A.java")
  private val b = FileUrl.fromUrl("file:///idx/B.java")
  private val c = FileUrl.fromUrl("file:///idx/C.java")

  /** What the analysis asks of the file index it gets (workspaceState): both kinds of forward index and the inverted one. */
  private suspend fun Workspace.answers() = read { snapshot, state ->
    ReadOptions().setSnapshot(snapshot).use { ro ->
      ReadOptions(ro).setPrefixSameAsStart(true).setTotalOrderSeek(false).use { prefix ->
        with(index.fileIndex(ro, prefix, state.fileIdMapping, state.fileIdMapping, state.mappingsCache)) {
          // The test's expected lists follow this order. For example, valuesByKey(words, "y") is
          // {"1"} after the first update, because only a has y.
          listOf(filesByKey(words, "x").toSet(), valuesByKey(words, "x") { true }.toSet(), valuesByKey(words, "y") { true }.toSet(),
                 getFileData(words, a), fileMapping(words, "x", a)?.mapping, filesByKey(ids, "w").toSet(), fileMapping(ids, "w", b)?.mapping,
                 getFileData(ids, a))
        }
      }
    }
  }

  @Test
  fun `forward and inverted indexes follow each file's data through add, change and delete, and survive a reopen`() {
    // After the second update only b still holds x, because a dropped it and c was deleted, so x
    // gives {b} and {"2"}. The y values become {"2"} from a, fileMapping(words, "x", a) becomes
    // null, and w now maps only b, to "b2".
    val changed = listOf(setOf(b), setOf("2"), setOf("2"), mapOf("y" to "2", "z" to "1"), null, setOf(b), "b2", mapOf("v" to "a"))
    open { ws ->
      ws.update(a to data(mapOf("x" to "1", "y" to "1"), mapOf("w" to "a")), b to data(mapOf("x" to "2"), mapOf("w" to "b")),
                c to data(mapOf("x" to "3"), mapOf("w" to "c")))
      // All three files carry x and w at first, so both inverted lookups return every file.
      assertEquals(listOf(setOf(a, b, c), setOf("1", "2", "3"), setOf("1"), mapOf("x" to "1", "y" to "1"), "1", setOf(a, b, c), "b",
                          mapOf("w" to "a")), ws.answers())
      // each read releases the database snapshot it took
      assertEquals(0L, ws.rocksDB.getLongProperty("rocksdb.num-snapshots"))
      // a drops x and changes y, b changes its bulk value, c is deleted
      ws.update(a to data(mapOf("y" to "2", "z" to "1"), mapOf("v" to "a")), b to data(mapOf("x" to "2"), mapOf("w" to "b2")), c to null)
      assertEquals(changed, ws.answers())
    }
    // No update runs here, so the same answers can only come from what the first open persisted.
    open { ws -> assertEquals(changed, ws.answers()) }
  }
}
