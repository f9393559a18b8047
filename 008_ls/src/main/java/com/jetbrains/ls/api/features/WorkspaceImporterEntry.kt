package com.jetbrains.ls.api.features

import com.jetbrains.ls.imports.api.WorkspaceImporter

/**
 * A build-system importer registered under [id] ("maven", "gradle", "bazel", ...). [order] is a
 * LoadingOrder text ("first", "before maven", or empty for the default) that decides which
 * importer is tried first.
 */
class WorkspaceImporterEntry(
  val id: String,
  val importer: WorkspaceImporter,
  val order: String = "",
) : LSConfigurationEntry
