package com.jetbrains.ls.api.features.impl.common.diagnostics

/**
 * One thing kept out of the server's results, with the [reason] (e.g. an issue id) it is kept out
 * for.
 */
sealed interface BlacklistEntry {
  /**
   * Kept with the entry only; lookups match the class name, never the reason.
   */
  val reason: String

  /**
   * An implementation class, named by its binary fully qualified name (nested classes with '$').
   */
  data class Class(val fqName: String, override val reason: String) : BlacklistEntry
}
