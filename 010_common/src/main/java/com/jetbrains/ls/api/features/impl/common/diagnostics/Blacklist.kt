package com.jetbrains.ls.api.features.impl.common.diagnostics

/**
 * Inspections, quick fixes and the like that the server leaves out. Without entries nothing is
 * left out.
 */
class Blacklist(vararg entries: BlacklistEntry) {
  /**
   * If two entries name the same class, the later one is kept.
   */
  private val classEntries: Map<String, BlacklistEntry.Class> =
    entries.filterIsInstance<BlacklistEntry.Class>().associateBy { it.fqName }

  /**
   * The entry that names the implementation class [className] exactly, or null when it is not
   * blacklisted.
   */
  fun getImplementationBlacklistEntry(className: String): BlacklistEntry? = classEntries[className]
}
