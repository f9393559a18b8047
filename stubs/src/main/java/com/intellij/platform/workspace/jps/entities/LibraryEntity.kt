// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.LibraryEntity: a library.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId

interface LibraryEntity : WorkspaceEntityWithSymbolicId {
  val name: String
  val roots: List<LibraryRoot>
  val excludedRoots: List<ExcludeUrlEntity>
  override val symbolicId: LibraryId
}
