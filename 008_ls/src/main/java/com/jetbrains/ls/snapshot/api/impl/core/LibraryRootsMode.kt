package com.jetbrains.ls.snapshot.api.impl.core

import kotlinx.serialization.Serializable

/**
 * Serializable, so renaming a constant changes its serialized form.
 */
@Serializable
enum class LibraryRootsMode {
  // Do not include library roots to the workspace
  ExcludeAll,
  // Create a workspace model for library roots, but do not register them into AnalyzerWorkspace
  ExcludeSources,
  // Index all library roots and resolve anything inside library sources
  IncludeSources,
  // Index all library roots, but don't attempt to resolve anything inside library sources
  IndexSources,
}
