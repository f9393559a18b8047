package com.jetbrains.ls.api.features.impl.java.blacklists

import com.jetbrains.ls.api.features.impl.common.diagnostics.Blacklist
import com.jetbrains.ls.api.features.impl.common.diagnostics.BlacklistEntry
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

private open class Outer {
  open class Fix
}

private class SubFix : Outer.Fix()

class BlacklistTest {
  /** The lookup the diagnostics make: by the runtime class name of the inspection or fix. */
  private fun Blacklist.entryFor(instance: Any) = getImplementationBlacklistEntry(instance::class.java.name)

  @Test
  fun `entries match the runtime class exactly, nested classes by their binary name`() {
    val blacklist = Blacklist(BlacklistEntry.Class(Outer.Fix::class.java.name, "LSP-1"))
    assertEquals(BlacklistEntry.Class(Outer.Fix::class.java.name, "LSP-1"), blacklist.entryFor(Outer.Fix()))
    // neither subclasses nor the outer class are left out, and an empty list leaves nothing out
    assertNull(blacklist.entryFor(SubFix()))
    assertNull(blacklist.entryFor(Outer()))
    assertNull(emptyBlacklist.entryFor(Outer.Fix()))
    // the shipped lists: a nested fix is found by its '$' name only, and inspections and fixes are kept apart
    val nested = "com.intellij.codeInspection.javaDoc.JavaDocFixes\$AddUnknownTagToCustoms"
    assertEquals("LSP-504", quickFixBlacklist.getImplementationBlacklistEntry(nested)?.reason)
    assertNull(quickFixBlacklist.getImplementationBlacklistEntry(nested.replace('$', '.')))
    val inspection = "com.intellij.codeInspection.deadCode.UnusedDeclarationInspection"
    assertEquals("LSP-1114", inspectionBlacklist.getImplementationBlacklistEntry(inspection)?.reason)
    assertNull(quickFixBlacklist.getImplementationBlacklistEntry(inspection))
  }
}
