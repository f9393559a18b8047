/*
 * Groups a workspace importer, its identifier string and a target directory path.
 */
package com.intellij.ls.server.requests.core

import com.jetbrains.ls.imports.api.WorkspaceImporter
import java.nio.file.Path

data class ImportTarget(
  val importerId: String,
  val importer: WorkspaceImporter,
  val directory: Path,
)
