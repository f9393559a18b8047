/*
 * Tests the rename name rules: splitName cuts a file name into fileName and suffix that fullName
 * joins back, and computeNameChange compares two URIs and returns the split old and new names, or
 * null when there is no change to make.
 */
package com.jetbrains.ls.api.features.impl.common.rename

import com.jetbrains.lsp.protocol.URI
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull

class NameRulesTest {
  /**
   * Flattens a change into old stem, old suffix, new stem and new suffix, or gives null; a move to
   * another directory counts as no change unless a case passes true.
   */
  private fun change(old: String, new: String, allowDirectoryChange: Boolean = false) =
    computeNameChange(URI(old), URI(new), allowDirectoryChange)?.let {
      listOf(it.oldName.fileName, it.oldName.suffix, it.newName.fileName, it.newName.suffix)
    }

  @Test
  fun `a name splits at its last dot, leading-dot and dotless names keep no suffix, and the parts rejoin`() {
    val names = listOf("Foo.java", "a.tar.gz", ".gitignore", "Makefile", "x.").map(::splitName)
    // Only the last dot splits, so "a.tar.gz" keeps ".gz"; ".gitignore" gets an empty suffix, and
    // "x." keeps "." as its suffix.
    assertEquals(listOf("Foo|.java", "a.tar|.gz", ".gitignore|", "Makefile|", "x|."), names.map { "${it.fileName}|${it.suffix}" })
    assertEquals(listOf("Foo.java", "a.tar.gz", ".gitignore", "Makefile", "x."), names.map { it.fullName() })
  }

  @Test
  fun `a new name in the same directory is a name change, split into stem and suffix`() {
    assertEquals(listOf("Foo", ".java", "Bar", ".java"), change("file:///p/src/Foo.java", "file:///p/src/Bar.java"))
  }

  @Test
  fun `the same name, or another directory without permission, is no name change`() {
    assertNull(change("file:///p/src/Foo.java", "file:///p/src/Foo.java"))
    assertNull(change("file:///p/src/Foo.java", "file:///p/test/Bar.java"))
    assertEquals(listOf("Foo", ".java", "Bar", ".java"), change("file:///p/src/Foo.java", "file:///p/test/Bar.java", allowDirectoryChange = true))
  }

  @Test
  fun `names with escaped characters in the URI are compared by directory, not by raw text`() {
    // The "%20" escapes are expected to come back as spaces in fileName.
    val change = assertNotNull(computeNameChange(URI("file:///p/my%20src/Old%20Name.java"), URI("file:///p/my%20src/New.java"), false))
    assertEquals("Old Name", change.oldName.fileName)
    assertEquals("New.java", change.newName.fullName())
  }
}
