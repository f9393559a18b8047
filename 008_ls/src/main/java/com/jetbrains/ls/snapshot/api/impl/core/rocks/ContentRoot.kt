/*
 * Describes a content root as its source roots plus excluded URLs. The factory of builds one with
 * a single indexable source root and no exclusions.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl

data class ContentRoot internal constructor(
  val sourceRoots: List<SourceRoot>,
  val excludedRoots: FileUrlList,
) {
  companion object {
    fun of(url: FileUrl): ContentRoot {
      return ContentRoot(
        sourceRoots = listOf(SourceRoot(url, true)),
        excludedRoots = FileUrlList.empty()
      )
    }
  }

  data class SourceRoot(
    val url: FileUrl,
    val indexable: Boolean
  )
}
