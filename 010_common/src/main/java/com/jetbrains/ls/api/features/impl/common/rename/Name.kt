/*
 * Holds a file name split into base and suffix, rejoined by fullName.
 */
package com.jetbrains.ls.api.features.impl.common.rename

class Name(val fileName: String, val suffix: String) {
  fun fullName() = fileName + suffix
}
