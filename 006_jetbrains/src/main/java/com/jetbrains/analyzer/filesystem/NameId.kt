/*
 * Inline wrapper for an Int name id that rejects zero.
 */
package com.jetbrains.analyzer.filesystem

@JvmInline
value class NameId(val nameId: Int) {
  init {
    require(nameId != 0) {
      "0 is not a valid nameId"
    }
  }
}
