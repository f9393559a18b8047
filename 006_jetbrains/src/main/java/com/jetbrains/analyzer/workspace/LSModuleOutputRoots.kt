package com.jetbrains.analyzer.workspace

/**
 * Serialization helpers for compiler output roots, stored under [PRODUCTION_KEY] and [TEST_KEY].
 *
 * Each key holds a comma-joined list of root path strings; empty entries are dropped on decode.
 */
object LSModuleOutputRoots {
  const val PRODUCTION_KEY: String = "lsp.compiler.output.roots"
  const val TEST_KEY: String = "lsp.compiler.output.roots.test"

  private const val SEPARATOR = ","

  fun encode(roots: List<String>): String = roots.joinToString(SEPARATOR)

  /**
   * Null decodes to an empty list; "a,,b" decodes to [a, b] because the empty middle entry is
   * dropped.
   */
  fun decode(value: String?): List<String> =
    value?.split(SEPARATOR)?.filter { it.isNotEmpty() }.orEmpty()
}
