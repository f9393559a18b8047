/*
 * Tests PathTrie ids for paths of name ids, including after the record buffer grows past its first
 * room, and NamesInternary's mapping between names and ids.
 */
package com.jetbrains.analyzer.filesystem

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals

class PathTrieTest {
  @Test
  fun `paths are found again, children hang under their parents, and the root has NULL`() {
    val trie = PathTrie()
    // Looking up [5, 9] also creates the node for [5], so the later lookup of [5] returns its
    // parent.
    val ab = trie.pathId(intArrayOf(5, 9))
    val a = trie.pathId(intArrayOf(5))
    assertEquals(ab, trie.pathId(intArrayOf(5, 9)))
    assertEquals(ab, trie.child(a, NameId(9)))
    assertEquals(a, trie.parent(ab))
    assertEquals(PathId.NULL, trie.parent(a))
    assertEquals(NameId(9), trie.nameId(ab))
    // The empty path is the root, PathId.NULL, which is also the parent of top-level nodes.
    assertEquals(PathId.NULL, trie.pathId(intArrayOf()))
    // siblings and the same name under another parent are distinct nodes
    val ac = trie.child(a, NameId(7))
    // Name 9 under parent 6 is a different node from name 9 under parent 5.
    val b9 = trie.pathId(intArrayOf(6, 9))
    assertNotEquals(ab, ac)
    assertNotEquals(ab, b9)
    assertEquals(a, trie.parent(ac))
    assertEquals(ac, trie.pathId(intArrayOf(5, 7)))
    assertEquals(trie.pathId(intArrayOf(6)), trie.parent(b9))
  }

  @Test
  fun `ids stay valid after the record buffer grows`() {
    val trie = PathTrie()
    val first = trie.pathId(intArrayOf(1))
    // one chain of 1,000,001 records passes the initial room of 1,000,000
    val deep = trie.pathId(IntArray(1_000_001) { if (it == 1_000_000) 3 else 2 })
    assertEquals(PathId.NULL, trie.parent(first))
    assertEquals(NameId(1), trie.nameId(first))
    assertEquals(NameId(3), trie.nameId(deep))
    assertEquals(NameId(2), trie.nameId(trie.parent(deep)))
    // Ids handed out before the buffer grew still resolve to the same node.
    assertEquals(first, trie.pathId(intArrayOf(1)))
  }

  @Test
  fun `names intern to one id each and read back`() {
    val names = NamesInternary()
    val a = names.intern("a.txt")
    val b = names.intern("b.txt")
    assertEquals(a, names.intern("a" + ".txt"))
    assertNotEquals(a, b)
    assertEquals("a.txt", names.name(a))
    assertEquals("b.txt", names.name(b))
    // An id that intern never returned fails with IllegalStateException.
    assertFailsWith<IllegalStateException> { names.name(NameId(1000)) }
  }
}
