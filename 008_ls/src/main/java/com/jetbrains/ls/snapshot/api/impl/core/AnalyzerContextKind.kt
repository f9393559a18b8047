/*
 * Sealed set of analyzer context kinds; only indexing carries state, an optional file-system set.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.api.AnalyzerFileSystems

sealed interface AnalyzerContextKind {
  data class INDEXING(
    val fileSystems: AnalyzerFileSystems?,
  ) : AnalyzerContextKind

  data object ANALYSIS : AnalyzerContextKind
  data object WRITE : AnalyzerContextKind
}
