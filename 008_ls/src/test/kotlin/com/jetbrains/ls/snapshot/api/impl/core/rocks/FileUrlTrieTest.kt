package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl
import kotlin.test.*

class FileUrlTrieTest {
  private val p = FileUrl.fromUrl("file:///p")
  private val src = p.child("src")
  private val a = src.child("A.java")
  private val b = src.child("b")
  private val bb = b.child("B.java")

  private fun FileUrlList?.set(): Set<FileUrl> = this?.toList().orEmpty().toSet()

  @Test
  fun `urls hang under all their ancestors, found from the top-level roots down to the leaves`() {
    // as the open documents' and the content roots' tries are built and walked
    val trie = FileUrlTrie.fromUrls(FileUrlList.fromList(listOf(a, bb)))
    assertEquals(listOf(FileUrl.fromUrl("file:///")), trie.roots()?.toList())
    assertEquals(setOf(a, b), trie.children(src).set())
    assertNull(trie.children(a))
    // Inner nodes that were only created as ancestors have a null payload; urls given to fromUrls
    // carry Unit.
    assertEquals(listOf(null, Unit), listOf(trie.payload(src), trie.payload(a)))
    val visited = mutableListOf<FileUrl>()
    trie.traverse(src) { visited += it }
    // The start node is visited first. The order among the others is not fixed, so it is sorted.
    assertEquals(listOf(src, a, b, bb), listOf(visited[0]) + visited.drop(1).sortedBy { it.url })
    // a folder listed after a file under it keeps that file
    assertEquals(Unit, FileUrlTrie.fromUrls(FileUrlList.fromList(listOf(a, src))).payload(a))
  }

  @Test
  fun `add replaces a subtree, upsert keeps it, forget prunes empty ancestors and delete unlinks from the parent`() {
    val trie = FileUrlTrie.empty<String>()
    trie.add(a, "a")
    trie.add(bb, "bb")
    trie.upsert(src, "s")
    assertEquals("s", trie.payload(src))
    assertEquals(setOf(a, b), trie.children(src).set())
    // forgetting a leaf drops the ancestors it leaves empty, up to one with a payload or other children
    trie.forget(bb)
    assertFalse(bb in trie || b in trie)
    assertEquals(setOf(a), trie.children(src).set())
    // forgetting an inner node keeps it, without payload, for its children
    trie.forget(src)
    assertEquals(listOf(null, a), listOf(trie.payload(src), trie.children(src)?.toList()?.single()))
    // adding over an existing url drops everything under it
    trie.add(bb, "bb")
    // src has had no payload since it was forgotten, so add returns null here.
    assertNull(trie.add(src, "s3"))
    assertFalse(a in trie || bb in trie)
    assertNull(trie.children(src))
    assertEquals(setOf(src), trie.children(p).set())
    // delete removes the subtree and its link, and keeps the ancestors unless asked to clean them
    trie.add(a, "a")
    // delete returns the removed node's payload.
    assertEquals("s3", trie.delete(src))
    assertFalse(src in trie || a in trie)
    assertTrue(p in trie && trie.children(p) == null)
    trie.add(a, "a")
    assertEquals("a", trie.delete(a, cleanAncestors = true))
    // cleanAncestors also removes p and the root, which are now empty, so nothing is left.
    assertTrue(trie.isEmpty())
  }
}
