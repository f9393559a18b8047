/*
 * Tests the index layers on one index, words, with String keys and Int? values. InvertedIndex is
 * updated file by file and key by key through key hashes. InMemoryIndex is loaded with whole
 * FileMappings per file. In the overlay of two in-memory indexes, the overlay's files hide the
 * main index's data for those files.
 */
package com.jetbrains.analyzer.index

import com.intellij.util.io.DataExternalizer
import com.jetbrains.analyzer.api.FileMapping
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.api.IndexName
import java.io.DataInput
import java.io.DataOutput
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class IndexTest {
  private object Utf : DataExternalizer<String> {
    override fun save(out: DataOutput, value: String) = out.writeUTF(value)
    override fun read(`in`: DataInput): String = `in`.readUTF()
  }

  private val words = IndexName<String, Int?>("words")
  private val serializers = IndexSerializers(mapOf(words to IndexSerializers.Entry(Utf, Utf)))

  private fun url(name: String) = FileUrl.fromUrl("file:///index-test/$name")
  private fun mappings(vararg pairs: Pair<String, Int?>) = FileMappings(mapOf(words to mapOf(*pairs)))
  /**
   * Builds an in-memory index and loads every given file's mappings in one update call.
   */
  private fun index(vararg files: Pair<FileUrl, FileMappings>) =
    InMemoryIndex(InvertedIndex(1, serializers)).also { it.update(mapOf(*files)) }

  @Test
  fun `inverted index tracks each file's keys through add, change and removal`() {
    val inv = InvertedIndex(1, serializers)
    // three files of one shard, so a key moves between the lone-file and many-files forms
    val shard = url("a").workerIndex()
    // Scans f0, f1 and onward, and keeps the first three whose workerIndex equals that of "a".
    val (a, b, c) = generateSequence(0) { it + 1 }.map { url("f$it") }.filter { it.workerIndex() == shard }.take(3).toList()
    fun files(key: String) = inv.filesByKey(words, key).toSet()
    // Hash of the key's serialized bytes, which is the form addKey and removeKey take.
    fun hash(key: String) = inv.keyHash(words, Utf.serialize(key))

    // updateFile takes the file's new mappings and then its old ones; a first update has no old
    // ones.
    inv.updateFile(a, listOf(words to mapOf("x" to 1, "y" to 1)), emptyList())
    inv.updateFile(b, listOf(words to mapOf("x" to 2)), emptyList())
    inv.updateFile(c, listOf(words to mapOf("x" to 3)), emptyList())
    assertEquals(setOf(a, b, c), files("x"))
    assertEquals(setOf(a), files("y"))

    // Because a's old mappings are passed in, x is dropped for a, y stays and z is added.
    inv.updateFile(a, listOf(words to mapOf("y" to 1, "z" to 1)), listOf(words to mapOf("x" to 1, "y" to 1)))
    assertEquals(setOf(b, c), files("x"))
    assertEquals(setOf(a), files("y"))
    assertEquals(setOf(a), files("z"))

    inv.updateFile(b) { removeKey(words, hash("x")) }
    inv.updateFile(b) { removeKey(words, hash("y")) } // b lacks y: a's lone match stays
    assertEquals(setOf(c), files("x"))
    assertEquals(setOf(a), files("y"))
    inv.updateFile(c) { removeKey(words, hash("x")) }
    assertEquals(emptySet(), files("x"))
    // Adding x back for b alone makes b the lone file of x.
    inv.updateFile(b) { addKey(words, hash("x")) }
    assertEquals(setOf(b), files("x"))
    // Files that have any key of words: a has y and z, b has x, and c has none left.
    assertEquals(setOf(a, b), inv.files<String>(words).toSet())
    assertEquals(emptySet(), files("missing"))
  }

  @Test
  fun `in-memory index answers per file and per key, and an update replaces a file's keys`() {
    val (a, b, c) = listOf(url("A"), url("B"), url("C"))
    // n maps to null, which is kept as a mapping with a null value, unlike a key the file lacks.
    val idx = index(a to mappings("k" to 1, "n" to null), b to mappings("k" to 2))
    assertTrue(idx.containsFile(a))
    assertFalse(idx.containsFile(c))
    assertEquals(FileMapping<Int?>(a, 1), idx.fileMapping(words, "k", a))
    assertEquals(FileMapping<Int?>(a, null), idx.fileMapping(words, "n", a))
    assertNull(idx.fileMapping(words, "other", a))
    assertNull(idx.fileMapping(words, "k", c))
    assertEquals(setOf<Int?>(1, 2), idx.valuesByKey(words, "k") { true }.toSet())
    assertEquals(listOf(FileMapping<Int?>(b, 2)), idx.mappingsByKey(words, "k") { it == b }.toList())
    assertEquals(mapOf<String, Int?>("k" to 2), idx.getFileData(words, b))
    assertEquals(emptyMap(), idx.getFileData(words, c))

    // update replaces all of a's keys, so k and n go for a while b's k stays.
    idx.update(mapOf(a to mappings("m" to 5)))
    assertEquals(listOf(b), idx.filesByKey(words, "k").toList())
    assertEquals(listOf(a), idx.filesByKey(words, "m").toList())
    assertNull(idx.fileMapping(words, "k", a))
    // Keys left across all files: k from b and m from a.
    assertEquals(setOf("k", "m"), idx.listKeys(words).toSet())
  }

  @Test
  fun `overlay hides the main index data of every file it holds`() {
    val (a, b, c) = listOf(url("OA"), url("OB"), url("OC"))
    val main = index(a to mappings("k" to 1, "j" to 7), b to mappings("k" to 2))
    // a is in both indexes, so the overlay's data for a is used and main's is hidden.
    val view = main.overlayWith(index(a to mappings("k" to 10), c to mappings("k" to 3)))
    val files = view.filesByKey(words, "k").toList()
    assertEquals(3, files.size)
    assertEquals(setOf(a, b, c), files.toSet())
    // b, the only file that comes from main, is listed after the overlay's files.
    assertEquals(b, files.last())
    assertEquals(FileMapping<Int?>(a, 10), view.fileMapping(words, "k", a))
    // a's j is hidden even though the overlay has no j for a, because the overlay holds file a.
    assertNull(view.fileMapping(words, "j", a))
    assertEquals(emptyList(), view.filesByKey(words, "j").toList())
    assertEquals(FileMapping<Int?>(b, 2), view.fileMapping(words, "k", b))
    assertEquals(mapOf<String, Int?>("k" to 10), view.getFileData(words, a))
    assertEquals(
      setOf<FileMapping<Int?>>(FileMapping(a, 10), FileMapping(b, 2), FileMapping(c, 3)),
      view.mappingsByKey(words, "k") { true }.toSet(),
    )
    assertEquals(listOf<FileMapping<Int?>>(FileMapping(c, 3)), view.mappingsByKey(words, "k") { it == c }.toList())
    assertEquals(setOf<Int?>(10, 2, 3), view.valuesByKey(words, "k") { true }.toSet())
  }
}
