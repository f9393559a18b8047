// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.LibraryEntity: a library.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.WorkspaceEntity

interface LibraryEntity : WorkspaceEntity {
  val name: String
}
