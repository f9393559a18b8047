/*
 * Checks FileUrl parsing and printing, the walk up through parents, and child, sibling and
 * contains against urls built by parsing.
 */
package com.jetbrains.analyzer.api

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class FileUrlTest {
  @Test
  fun `urls round-trip and walk up to the protocol root`() {
    for (url in listOf("file:///a/b/c.txt", "jar:///x/lib.jar!/p/C.class", "file://c:/w/A.java")) {
      assertEquals(url, FileUrl.fromUrl(url).url)
    }
    val c = FileUrl.fromUrl("file:///a/b/c.txt")
    assertEquals(c, FileUrl.fromPath("file", "/a/b/c.txt"))
    assertEquals(c, FileUrl.fromInt(c.id))
    assertEquals("c.txt", c.name)
    assertEquals("file", c.schema)
    assertEquals("/a/b/c.txt", c.path)
    assertEquals("file:///a/b", c.parent?.url)
    assertEquals("file:///", FileUrl.fromUrl("file:///a").parent?.url)
    assertNull(FileUrl.fromUrl("file:///").parent)
    val cls = FileUrl.fromUrl("jar:///x/lib.jar!/p/C.class")
    assertEquals("jar", cls.schema)
    // In a jar url, the parent of a top-level entry is the jar root ending in "!/", and the walk
    // stops there.
    assertEquals("jar:///x/lib.jar!/", cls.parent?.parent?.url)
    assertNull(cls.parent?.parent?.parent)
  }

  @Test
  fun `child, sibling and contains agree with parsed urls`() {
    val b = FileUrl.fromUrl("file:///a/b")
    val c = FileUrl.fromUrl("file:///a/b/c.txt")
    assertEquals(c, b.child("c.txt"))
    assertEquals(b, b.child("c.txt").parent)
    assertEquals(FileUrl.fromUrl("file:///a/b/d.txt"), c.sibling("d.txt"))
    assertTrue(b.contains(c))
    assertTrue(b.contains(b))
    assertFalse(c.contains(b))
    // contains compares path segments, not string prefixes, so /a/b does not hold /a/bb/c.txt.
    assertFalse(b.contains(FileUrl.fromUrl("file:///a/bb/c.txt")))
    // Urls of another schema never match, and neither does NULL on either side.
    assertFalse(FileUrl.fromUrl("jar:///a/b").contains(c))
    assertFalse(FileUrl.NULL.contains(c))
    assertFalse(c.contains(FileUrl.NULL))
  }
}
