package com.jetbrains.ls.api.features.impl.java.extract

import com.intellij.refactoring.extractMethod.newImpl.structures.ExtractOptions

/**
 * Successful extraction analysis result holding the computed [ExtractOptions].
 */
@JvmInline
internal value class ExtractMethodOption(val option: ExtractOptions): ExtractResult {
  /**
   * The readable form shows the wrapped option, which helps when results are logged.
   */
  override fun toString(): String = "Option(option=$option)"
}
