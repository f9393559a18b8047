package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.intellij.util.io.DataExternalizer
import com.jetbrains.analyzer.api.FileIndex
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

  private object Utf : DataExternalizer<String> {
    override fun save(out: DataOutput, value: String) = out.writeUTF(value)
    override fun read(`in`: DataInput): String = `in`.readUTF()
  }

  // one index kept by key and the one the server keeps in bulk
  private val words = IndexName<String, String>("words")
  private val ids = IndexName<String, String>("IdIndex")
  private val serializers = IndexSerializers(listOf(words, ids).associateWith { IndexSerializers.Entry(Utf, Utf) })
  private val policies = mapOf<IndexName<*, *>, ForwardIndexPolicy>(words to ForwardIndexPolicy.BY_KEY, ids to ForwardIndexPolicy.BULK)

  private fun data(words: Map<String, String>, ids: Map<String, String>) = FileMappings(mapOf(this.words to words, this.ids to ids))

  /** A refresh batch: tree node and id of each new file, its index data (empty once deleted), RefreshedStateWriter's commit. */
  private suspend fun Workspace.update(vararg files: Pair<FileUrl, FileMappings?>) = WriteBatch().use { batch ->
    ReadOptions().use { ro ->
      ReadOptions(ro).setPrefixSameAsStart(true).setTotalOrderSeek(false).use { prefix ->
        val newIds = FileIdMapping.builder()
        val treeUpdater = tree.treeUpdater(batch, nextId)
        index.indexWriter(ro, prefix, batch).use { writer ->
          for ((url, mappings) in files) {
            val known = state().fileIdMapping.stableIdOrNull(url)
            val id = if (known != FileId.NULL) known else treeUpdater.addChild(
              FileId.ROOT, url.url, FileId.NULL, false, 1L, TreeSnapshot.Epoch(0), TreeSnapshot.Epoch(0), TreeSnapshot.MetaHash(0),
            ).id.also { newIds.put(url, it, false) }
            if (mappings == null) {
              treeUpdater.removeChild(FileId.ROOT, url.url)
              newIds.remove(url, id)
            }
            writer.update(id, mappings ?: FileMappings.empty, newFile = known == FileId.NULL)
          }
        }
        write { it.copy(fileIdMapping = it.fileIdMapping.merge(newIds.build())).invalidate(files.map { it.first }) to batch }
      }
    }
  }

  /** Reads through the file index an analysis context gets (workspaceState). */
  private suspend fun <T> Workspace.query(body: FileIndex.() -> T): T = read { snapshot, state ->
    ReadOptions().setSnapshot(snapshot).use { ro ->
      ReadOptions(ro).setPrefixSameAsStart(true).setTotalOrderSeek(false).use { prefix ->
        index.fileIndex(ro, prefix, state.fileIdMapping, state.fileIdMapping, state.mappingsCache).body()
      }
    }
  }

  private fun open(body: suspend (Workspace) -> Unit) = runBlocking { withWorkspace(dir, 1, policies, serializers, body) }

  @Test
  fun `forward and inverted indexes follow each file's data through add, change and delete, and survive a reopen`() {
    val (a, b, c) = listOf("A", "B", "C").map { FileUrl.fromUrl("file:///idx/$it.java") }
    open { ws ->
      ws.update(a to data(mapOf("x" to "1", "y" to "1"), mapOf("w" to "a")), b to data(mapOf("x" to "2"), mapOf("w" to "b")),
                c to data(mapOf("x" to "3"), mapOf("w" to "c")))
      ws.query {
        assertEquals(setOf(a, b, c), filesByKey(words, "x").toSet())
        assertEquals(setOf("1", "2", "3"), valuesByKey(words, "x") { true }.toSet())
        assertEquals(mapOf("x" to "1", "y" to "1"), getFileData(words, a))
        assertEquals(setOf(a, b, c), filesByKey(ids, "w").toSet())
        assertEquals("b", fileMapping(ids, "w", b)?.mapping)
        assertEquals(setOf("x", "y"), listKeys(words).toSet())
      }

      // a drops x and changes y, b changes its bulk value, c is deleted
      ws.update(a to data(mapOf("y" to "2", "z" to "1"), mapOf("v" to "a")), b to data(mapOf("x" to "2"), mapOf("w" to "b2")), c to null)
      ws.query {
        assertEquals(setOf(b), filesByKey(words, "x").toSet())
        assertNull(fileMapping(words, "x", a))
        assertEquals(listOf("2"), valuesByKey(words, "y") { true }.toList())
        assertEquals(mapOf("y" to "2", "z" to "1"), getFileData(words, a))
        assertEquals(listOf(b), filesByKey(ids, "w").toList())
        assertEquals("b2", fileMapping(ids, "w", b)?.mapping)
        assertEquals(mapOf("v" to "a"), getFileData(ids, a))
      }
    }
    open { ws ->
      ws.query {
        assertEquals(listOf(b), filesByKey(words, "x").toList())
        assertEquals(mapOf("y" to "2", "z" to "1"), getFileData(words, a))
        assertEquals(listOf("b2"), valuesByKey(ids, "w") { true }.toList())
      }
    }
  }
}
